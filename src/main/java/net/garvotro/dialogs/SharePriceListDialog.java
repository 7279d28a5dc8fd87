/*
 * Builds a dialog that turns the price entries of the presenter's current order into shareable
 * text. The constructor reads the order, its entries and its currency, fills a category spinner
 * with an "all" item followed by the cached categories, and builds the AlertDialog. Each spinner
 * selection calls updateMessage, which rewrites the editable message field. The Share button and
 * copyButtonClick both read the trimmed field text, so any edits the user makes after the last
 * selection are what gets shared or copied.
 */
package net.garvotro.dialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.garvotro.R;
import net.garvotro.app.App;
import app.model.CheckableRecord;
import app.model.MeasureItem;
import app.model.Order;
import app.presenter.CaleventPresenter;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.EntityCache;
import app.util.NotificationHelper;

public class SharePriceListDialog extends BaseDialog {

    @BindView(R.id.messageField)
    EditText messageField;
    @BindView(R.id.spinnerCategories)
    AppCompatSpinner spinnerCategories;

    private String messageText;
    private Order shareItem;
    private CaleventPresenter priceListManager;
    private List<String> categoryNames = new ArrayList<>();
    /**
     * Snapshot taken when the field is initialised, before the constructor runs. Spinner position
     * p above zero maps to categories.get(p - 1), because position 0 is the extra "all" entry.
     */
    private List<CheckableRecord> categories = new ArrayList<>(EntityCache.getInstance().getTasks());
    private List<MeasureItem> priceEntries;
    private String currency;

    public SharePriceListDialog(final BaseActivity activity, CaleventPresenter priceListManager) {
        super(activity);

        this.priceListManager = priceListManager;
        shareItem = priceListManager.getCalendar();
        // The entries are looked up by the order's id and filtered by category later in
        // updateMessage.
        priceEntries = this.priceListManager.getUnitRegistry()
                .findByCategory(shareItem.getId());

        currency = shareItem.getLocation().getCurrency();
        // Inflated with no parent because the view is handed to the AlertDialog through setView
        // below.
        contentView = LayoutInflater.from(this.activity).inflate(R.layout.layout_dialog_share_price_list, null);
        // Binding must happen before messageField and spinnerCategories are touched, or both are
        // still null.
        ButterKnife.bind(this, contentView);
        messageField.setFilters(AppUtils.defaultInputFilters);

        // This entry sits at position 0, which updateMessage treats as "no filter"; the loop then
        // appends one name per category, keeping names and categories offset by exactly one.
        categoryNames.add(App.getAppContext().getResources().getString(R.string.services_all_title));
        for (int i=0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this.activity, R.layout.item_spinner_price_list, categoryNames);
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_price_list_drop_down);
        spinnerCategories.setAdapter(spinnerAdapter);
        // Every selection rebuilds the whole message, so switching category discards text the user
        // typed into messageField.
        spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateMessage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        dialog = new AlertDialog.Builder(this.activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setPositiveButton(R.string.string_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        messageText = messageField.getText().toString().trim();
                        AppUtils.shareText(SharePriceListDialog.this.activity, messageText);
                    }
                })
                .setNegativeButton(R.string.string_cancel, null)
                .setCancelable(false).create();
    }

    private void updateMessage() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(App.getAppContext().getResources().getString(R.string.events_share_price_list));
        builder.append(":");
        boolean itemsFound = false;

        int spinnerItemPosition = spinnerCategories.getSelectedItemPosition();
        // Example: position 2 gives categories.get(1).getId() as the tag. Position 0 gives an
        // empty tag that is never compared, because the check below short-circuits on position 0.
        String tag = spinnerItemPosition == 0 ? "" : categories.get(spinnerItemPosition - 1).getId();
        for (MeasureItem entry : priceEntries) {
            // An entry is kept when no category is chosen or when its tag equals the chosen
            // category id.
            if (spinnerItemPosition == 0 || entry.getTag().equals(tag)) {
                builder.append("\n\n");
                // Each match adds a blank-line-separated row "code - weight currency". For
                // example, code A1, weight formatted as 25 and currency USD give "A1 - 25 USD".
                builder.append(entry.getCode());
                builder.append(" - ");
                builder.append(AppUtils.formatNumber(entry.getWeight()));
                builder.append(" ");
                builder.append(currency);
                itemsFound = true;
            }
        }

        // Reached when no entry matched, including when priceEntries is empty. The message then
        // carries the not-found text instead of leaving only the header.
        if (!itemsFound) {
            builder.append("\n\n");
            builder.append(App.getAppContext().getResources().getString(R.string.price_list_services_not_found));
        }
        // The footer link is appended whatever the category filter is.
        if (shareItem.hasFooter()) {
            builder.append("\n\n");
            builder.append(App.getAppContext().getResources().getString(R.string.ft_dialog_msg_footer));
            builder.append(": ");
            builder.append(shareItem.getTagUrl());
        }
        messageField.setText(builder);
    }

    /**
     * Copies the trimmed field text to the clipboard, using the share string as the clip label,
     * then shows a toast. If any step throws, the exception is ignored and no toast appears.
     */
    @OnClick void copyButtonClick(View view) {
        try {
            messageText = messageField.getText().toString().trim();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(activity.getResources().getString(R.string.string_share), messageText);
            clipboard.setPrimaryClip(clip);
            NotificationHelper.showToast(activity.getResources().getString(R.string.string_text_copied));
        } catch (Exception e) {}
    }

    @Override
    public void showDialog() {
        showCompact();
    }
}
