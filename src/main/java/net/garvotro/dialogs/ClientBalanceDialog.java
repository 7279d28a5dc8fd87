/*
 * Asks for a sum and a comment to add to or take from a client's balance, and returns a Record
 * built from them through the callback. operationType 1 selects the add title and button, and any
 * other value selects the remove texts. Only type 2 makes the amount negative. The input is
 * rounded to two decimals and must be above zero before a Record is made.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import listeners.ResultCallback;
import app.model.Record;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.NotificationHelper;
import app.util.SessionManager;

import net.garvotro.R;

public class ClientBalanceDialog extends BaseDialog<Record> {
	
	@BindView(R.id.titleField)
	TextView titleField;
	@BindView(R.id.sumField)
	EditText sumField;
	@BindView(R.id.commentField)
	EditText commentField;
	@BindView(R.id.currencyField)
	TextView currencyField;
	
	private int operationType;
	private String clientId;
	private Double initialAmount;
	/**
	 * Starts at 0, takes initialAmount in initViews when that is above zero, and is parsed again
	 * from the field on each click.
	 */
	private Double amount = 0d;
	
	public ClientBalanceDialog(BaseActivity activity, int operationType, String clientId, Double initialAmount, ResultCallback<Record> resultCallback) {
		super(activity, resultCallback);
		this.operationType = operationType;
		this.clientId = clientId;
		this.initialAmount = initialAmount;
		initViews();
		setupDialog(this.operationType == 1 ? R.string.balance_do_add : R.string.balance_do_remove, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String sum = sumField.getText().toString();
				// An empty field keeps the previous amount, which may be the prefilled
				// initialAmount.
				if (!sum.isEmpty()) {
					try {
						// Rounds to cents: 12.346 becomes 1234.6, which rounds to 1235, so amount
						// is 12.35.
						long inputSum = Math.round(Double.parseDouble(sum) * 100.0);
						amount = inputSum / 100.0;
					} catch (Exception e) {
						amount = 0d;
					}
				}

				if (amount <= 0) {
					NotificationHelper.showSnackbar(contentView, R.string.error_no_sum_or_less_than_zero, -1);
					return;
				}

				// The sign is flipped only after the positive check, so removing 20 puts -20 in
				// the Record, while type 1 stays positive.
				if (operationType == 2) amount *= -1;
				// Current time in the default zone, read as UTC milliseconds
				data = new Record(DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")), clientId, amount, commentField.getText().toString().trim());
				callback.onResult(data);
				close();
			}
		});
	}
	
	private void initViews() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_client_balance, null);
		ButterKnife.bind(this, contentView);
		sumField.setFilters(AppUtils.defaultInputFilters);
		commentField.setFilters(AppUtils.defaultInputFilters);
		
		if (operationType == 1) {
			titleField.setText(R.string.balance_add);
		} else {
			titleField.setText(R.string.balance_remove);
		}
		
		// initialAmount is unboxed here, so it must not be null. A value of 0 or less leaves the
		// field empty and amount at 0.
		if (initialAmount > 0) {
			amount = initialAmount;
			sumField.setText(AppUtils.formatDouble(amount));
		}
		
		// The currency label comes from the session's unit settings; the Record itself carries no
		// currency.
		currencyField.setText(SessionManager.getInstance().getUnitSettings().getCurrency());
	}
	
}
