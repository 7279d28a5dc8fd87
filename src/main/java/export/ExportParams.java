package export;

import com.google.gson.annotations.SerializedName;

/**
 * What the export call asks the server to build and send to the account's e-mail: the kind of
 * records (the clients), confirmed by the account password.
 */
public class ExportParams {

    @SerializedName("type")
    private String type = "clients";

    @SerializedName("password")
    private String password;

    public ExportParams() {
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
