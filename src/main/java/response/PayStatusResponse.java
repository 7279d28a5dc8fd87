package response;

import com.google.gson.annotations.SerializedName;

import responses.ApiResponse;

/**
 * Answer to the pay status check of one master: the end of its paid period in UTC milliseconds
 * (0 when the server knows of none).
 */
public class PayStatusResponse extends ApiResponse {

    @SerializedName("paid_until")
    private long paidUntil;

    public long getPaidUntil() {
        return paidUntil;
    }
}
