package requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the child account calls for one master: mode 1 creates the child account with the
 * e-mail and password, mode 2 sets a new password, mode 3 deletes it (e-mail and password empty).
 */
public class MasterRequest {

    @SerializedName("master_id")
    private String masterId;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("mode")
    private int mode;

    public MasterRequest(String masterId, String email, String password, int mode) {
        this.masterId = masterId;
        this.email = email;
        this.password = password;
        this.mode = mode;
    }
}
