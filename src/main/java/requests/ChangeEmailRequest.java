package requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the e-mail change: the current password and the new e-mail.
 */
public class ChangeEmailRequest {

    @SerializedName("password")
    private String password;

    @SerializedName("email")
    private String email;

    public ChangeEmailRequest(String password, String email) {
        this.password = password;
        this.email = email;
    }
}
