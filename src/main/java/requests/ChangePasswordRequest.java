package requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the password change: the current password and the new one.
 */
public class ChangePasswordRequest {

    @SerializedName("password")
    private String password;

    @SerializedName("new_password")
    private String newPassword;

    public ChangePasswordRequest(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }
}
