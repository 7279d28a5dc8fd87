package responses;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to login: the common fields plus the key of the account whose data the user works on.
 * Error codes: 2 bad e-mail, 3 bad password format, 4 no such user, 5 wrong password, 6 blocked,
 * 7 app too old, 8 device time off.
 */
public class LoginResponse extends ApiResponse {

    @SerializedName("account_key")
    private String accountKey;

    public String getAccountKey() {
        return accountKey;
    }
}
