package request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the pay status check of one master.
 */
public class PayStatusRequest {

    @SerializedName("master_id")
    private String masterId;

    public PayStatusRequest(String masterId) {
        this.masterId = masterId;
    }
}
