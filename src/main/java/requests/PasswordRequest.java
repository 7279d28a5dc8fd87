package requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an account call that only needs the current password to confirm it (delete account).
 */
public class PasswordRequest {

    @SerializedName("password")
    private String password;

    public PasswordRequest(String password) {
        this.password = password;
    }
}
