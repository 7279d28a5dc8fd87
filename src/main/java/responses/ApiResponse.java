package responses;

import com.google.gson.annotations.SerializedName;

/**
 * Common answer of the account server. A refused call carries success = false and an error code
 * whose meaning depends on the call (-1 access denied, -100 internal server error everywhere).
 * Registration and login fill in the token, user id and user name.
 */
public class ApiResponse {

    @SerializedName("success")
    protected boolean success;

    @SerializedName("code")
    protected int code;

    @SerializedName("token")
    protected String token;

    @SerializedName("user_id")
    protected String userId;

    @SerializedName("user_name")
    protected String userName;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
