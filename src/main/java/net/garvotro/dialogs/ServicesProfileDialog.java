/*
 * Edits one MeasureItem in a dialog. The base dialog gets `service.clone()`, and every handler
 * here changes only that working copy, `data`. The caller's object is touched only when a photo
 * download clears its selected flag. The constructor inflates and binds the views, fills them from
 * `data`, and wires the confirm button, which reads the name and cost, checks them, then calls
 * `updateSummary`, the result callback and `close`. Each click handler opens a smaller dialog or
 * menu, writes its result into `data`, and calls the matching `update…` method to redraw that part
 * of the form.
 */
package net.garvotro.dialogs;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import callback.ColorCallback;
import listeners.ItemClickListener;
import listeners.ResultCallback;
import listener.VoidCallback;
import app.model.CheckableRecord;
import app.model.MeasureItem;
import app.presenter.LedgerPresenter;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.PhotoManager;
import app.util.SessionManager;
import app.util.EntityCache;
import app.util.TimeFormatter;
import net.garvotro.units.CheckItem;
import net.garvotro.units.Label;
import net.garvotro.units.NameValue;
import net.garvotro.units.PeriodFilter;

import net.garvotro.R;

public class ServicesProfileDialog extends BaseDialog<MeasureItem> {

    /**
     * The caller's original item. Besides passing its clone to the base dialog, it is only used to
     * clear `setSelected` after the photo reload in `updatePhotoArea`.
     */
    private MeasureItem service;
    /**
     * Week position the day list starts from. When it is in 1..7, `initViews` produces positions
     * 1..7, so `weekDayNames` must have an entry at index 7.
     */
    private int firstDay;
    /**
     * Built once in `initViews` in display order, then reused by the multi-choice dialog. Its
     * checked flags are reset from the excluded days each time that dialog opens.
     */
    private List<CheckItem> weekDays = new ArrayList<>();
    /**
     * The caller's list, changed in place: checked flags are rewritten by `updateCategoryField`
     * and new categories are inserted at index 0.
     */
    private List<CheckableRecord> categories;
    /**
     * Created lazily by `getOutlayHelper`; use that method rather than this field.
     */
    private LedgerPresenter outlayHelper;
    /**
     * Indexed by `CheckItem` position, not by list index.
     */
    private String[] weekDayNames;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.scrollRoot)
    ScrollView scrollRoot;

    @BindView(R.id.nameField)
    EditText nameField;
    @BindView(R.id.categoryField)
    TextView categoryField;
    @BindView(R.id.clearCategory)
    LinearLayout clearCategory;
    @BindView(R.id.colorButton)
    LinearLayout colorButton;
    @BindView(R.id.colorHeader)
    LinearLayout colorHeader;
    @BindView(R.id.weekDaysField)
    TextView weekDaysField;
    @BindView(R.id.durationField)
    TextView durationField;
    @BindView(R.id.outlaysContainer)
    LinearLayout outlaysContainer;
    @BindView(R.id.deleteButton)
    LinearLayout deleteButton;
    @BindView(R.id.viewForBottomFocus)
    View viewForBottomFocus;

    @BindView(R.id.temporaryCostLayout)
    LinearLayout temporaryCostLayout;
    @BindView(R.id.temporaryCostMenuLayout)
    LinearLayout temporaryCostMenuLayout;
    @BindView(R.id.temporaryCostTitleField)
    TextView temporaryCostTitleField;
    @BindView(R.id.temporaryCostValidityField)
    TextView temporaryCostValidityField;

    @BindView(R.id.costField)
    EditText costField;
    @BindView(R.id.switchOnline)
    SwitchCompat switchOnline;
    @BindView(R.id.fieldCurrency)
    TextView fieldCurrency;
    @BindView(R.id.costMenuLayout)
    LinearLayout costMenuLayout;

    @BindView(R.id.photoDescribeImage)
    ImageView photoDescribeImage;
    @BindView(R.id.photoDescribeArea)
    LinearLayout photoDescribeArea;
    @BindView(R.id.photoDescribeWrapper)
    LinearLayout photoDescribeWrapper;
    @BindView(R.id.photoDescribeDescription)
    TextView photoDescribeDescription;
    @BindView(R.id.photoDescribeField)
    TextView photoDescribeField;
    @BindView(R.id.photoDescribeProgress)
    ProgressBar photoDescribeProgress;

    public ServicesProfileDialog(BaseActivity activity, MeasureItem service, int firstDay,
                                 List<CheckableRecord> categories, ResultCallback<MeasureItem> callback) {
        // Same as the full constructor, with no dismiss listener.
        this(activity, service, firstDay, categories, callback, null);
    }

    public ServicesProfileDialog(BaseActivity activity, MeasureItem service, int firstDay,
                                 List<CheckableRecord> categories, ResultCallback<MeasureItem> callback,
                                 DialogInterface.OnDismissListener dismissListener) {
        super(activity, service.clone(), callback, dismissListener);
        this.categories = categories;
        this.service = service;
        this.firstDay = firstDay;

        // `initViews` assigns `contentView` and binds the `@BindView` fields, so it must run
        // before anything reads those fields, including the confirm handler below.
        initViews();

        // The button label is "add" when the item has no name yet, otherwise "save".
        setupDialog(data.getCode().isEmpty() ?
                R.string.string_add : R.string.string_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed name is stored before the cost is parsed, so an invalid cost still
                // leaves the new name in `data` while the dialog stays open.
                data.setCode(nameField.getText().toString().trim());
                if(!costField.getText().toString().trim().isEmpty()){
                    // Cost is rounded to cents; an unparsable value is flagged and the dialog stays open
                    try {
                        Double cost = Double.parseDouble(costField.getText().toString().trim());
                        // For example, 12.345 becomes 1234.5, `Math.round` gives 1235, and
                        // dividing by 100 gives 12.35.
                        data.setWeight(((double) Math.round(cost * 100)) / 100);
                    }catch (Exception e){
                        NotificationHelper.showSnackbar(contentView,
                                R.string.service_profile_cost_service_hint, Snackbar.LENGTH_SHORT);
                        return;
                    }
                }else{
                    // An empty cost field means zero. `initViews` leaves the field empty when the
                    // weight is 0, so this round-trips.
                    data.setWeight(0.0);
                }

                // The name is checked only after the cost. An empty name shows a snackbar and
                // neither calls the callback nor closes the dialog.
                if (data.getCode().isEmpty()) {

                    NotificationHelper.showSnackbar(contentView,
                            R.string.service_profile_error_no_name, Snackbar.LENGTH_SHORT);
                } else {
                    data.updateSummary();
                    callback.onResult(data);
                    close();
                }
            }
        });
    }

    /**
     * Lists the names of allowed days in `weekDays` order. With no excluded days the field is left
     * empty, which the form shows as "no restriction". For example, with `firstDay` 2 and excluded
     * [1], it shows the names for 2, 3, 4, 5, 6, 7.
     */
    private void updateWeekDaysField() {

        String text = "";
        if (data.getUnitSettings().getExcludedDays().size() > 0) {
            List<String> days = new ArrayList<>();
            for (CheckItem day : weekDays) {
                if (!data.getUnitSettings().getExcludedDays().contains(day.getPosition())) {
                    days.add(weekDayNames[day.getPosition()]);
                }
            }
            text = TextUtils.join(", ", days);
        }
        weekDaysField.setText(text);
    }

    /**
     * Clears the field, then scans every category. The one whose id equals `data.getTag()` is
     * shown and checked and makes the clear button visible; all others are unchecked. If none
     * matches, the field stays empty and the clear button hidden.
     */
    private void updateCategoryField() {

        categoryField.setText("");
        clearCategory.setVisibility(View.GONE);
        for (CheckableRecord category : categories) {
            if (category.getId().equals(data.getTag())) {
                categoryField.setText(category.getName());
                category.setChecked(true);
                clearCategory.setVisibility(View.VISIBLE);
            } else {
                category.setChecked(false);
            }
        }
    }

    /**
     * The temporary-cost block is visible only while the unit settings hold a filter. Its title
     * joins the label, the formatted amount and the session's currency, and its second line comes
     * from `describe()`.
     */
    private void updateTemporaryCost() {

        if (data.getUnitSettings().hasFilter()) {
            PeriodFilter temporaryCost = data.getUnitSettings().getFilter();
            temporaryCostLayout.setVisibility(View.VISIBLE);
            temporaryCostTitleField.setText(
                    activity.getResources().getString(R.string.service_profile_cost_temporary)
                            + ": " + AppUtils.formatNumber(temporaryCost.getAmount())
                            + " " + SessionManager.getInstance().getUnitSettings().getCurrency());
            temporaryCostValidityField.setText(temporaryCost.describe());
        } else {
            temporaryCostLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one row for an outlay entry. Precondition: `nameValue.getName()` must be a key in
     * `getOutlayHelper().getSlots()`, because the row's color and label are read from that slot.
     */
    private void addOutlayView(final NameValue nameValue) {

        final View view = activity.getLayoutInflater().inflate(R.layout.layout_block_service_outlay, null);
        final View colorView = view.findViewById(R.id.outlayColor);
        // These locals are the row's own views; they hide the dialog's fields of the same names
        // inside this method.
        final LinearLayout deleteButton = (LinearLayout) view.findViewById(R.id.outlayDelete);
        final TextView nameField = (TextView) view.findViewById(R.id.outlayNameField);
        final TextView sumField = (TextView) view.findViewById(R.id.outlaySumField);

        // The slot's `getSlotDate()` value is used as the row's background color.
        colorView.setBackgroundColor(getOutlayHelper().getSlots().get(nameValue.getName()).getSlotDate());
        nameField.setText(getOutlayHelper().getSlots().get(nameValue.getName()).getSlotName());
        sumField.setText(AppUtils.formatDouble(nameValue.getValue()));

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is removed from `data.getUnits()` and its row from the container
                // together, and only if the list still contains it, which depends on `NameValue`
                // equality.
                if (data.getUnits().contains(nameValue)) {
                    data.getUnits().remove(nameValue);
                    outlaysContainer.removeView(view);
                }
            }
        });

        outlaysContainer.addView(view);

    }

    private void initViews() {

        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_services_profile, null);
        // Binding must come right after inflation; every `@BindView` field is unset before it.
        ButterKnife.bind(this, contentView);

        nameField.setFilters(AppUtils.defaultInputFilters);
        costField.setFilters(AppUtils.defaultInputFilters);

        nameField.setText(data.getCode());
        // The limit is in minutes (see `durationFieldClick`). A zero or negative limit leaves the
        // duration field blank.
        if (data.getLimit() > 0) {
            durationField.setText(TimeFormatter.formatDuration(data.getLimit()));
        }
        // A zero cost leaves the field empty instead of showing 0.
        if (data.getWeight() > 0) {
            costField.setText(AppUtils.formatDouble(data.getWeight()));
        }
        fieldCurrency.setText(SessionManager.getInstance().getUnitSettings().getCurrency());
        // The item's quantity value is used as its color, here and in `colorButtonClick`.
        colorHeader.setBackgroundColor(data.getQuantity());
        switchOnline.setChecked(data.isActive());
        // Toggling the switch stores the active flag at once and shows or hides the whole photo
        // section through `updatePhotoArea`.
        switchOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard();
                data.setActive(isChecked);
                updatePhotoArea();
            }
        });

        if (data.getUnits().size() > 0) {
            for (NameValue nameValue : data.getUnits()) {
                addOutlayView(nameValue);
            }
        }

        weekDayNames = activity.getResources().getStringArray(R.array.nameOfWeekDayFull);
        // Seven consecutive positions starting at `firstDay`. For example, `firstDay` 5 gives 5,
        // 6, 7, 1, 2, 3, 4.
        for (int i = firstDay; i < firstDay + 7; i++) {
            // Wrap positions past 7 back to the start of the week
            int position = i;
            if (position > 7) {
                position = position - 7;
            }
            weekDays.add(new CheckItem(weekDayNames[position], position, false));
        }

        // These refreshes run after `weekDays` is built, because `updateWeekDaysField` iterates
        // it.
        updateCategoryField();
        updateWeekDaysField();
        updatePhotoArea();
        updateTemporaryCost();
    }

    /**
     * Drops the photo and the note from `data`, restores the placeholder image, hides the area and
     * switches the toggle label back to "add".
     */
    private void clearPhoto() {

        data.setFlagged(false);
        data.setSource(null);
        data.setNote("");
        photoDescribeImage.setImageResource(R.drawable.ic_photo_camera_grey_400_48dp);
        photoDescribeDescription.setText("");

        photoDescribeArea.setVisibility(View.GONE);
        photoDescribeField.setText(R.string.service_profile_add_photo_describe);
    }

    /**
     * One instance is shared by every outlay row and by `AddOutlayDialog`, so rows and the picker
     * read the same slots.
     */
    private LedgerPresenter getOutlayHelper() {

        if (outlayHelper == null) {
            outlayHelper = new LedgerPresenter(2);
        }
        return outlayHelper;
    }

    /**
     * Redraws the photo section from `data`. It is hidden unless the item is active. The inner
     * area shows when there is a photo flag or a non-empty note, and then the image is chosen in
     * this order: a newly picked local file, then the cached file for the item's id, then a
     * network download. If no bitmap is loaded, whatever image the view already has stays.
     */
    private void updatePhotoArea() {

        if (data.isActive()) {
            photoDescribeWrapper.setVisibility(View.VISIBLE);

            if (data.isFlagged() || !data.getNote().isEmpty()) {
                photoDescribeArea.setVisibility(View.VISIBLE);
                photoDescribeField.setText(R.string.service_profile_del_photo_describe);

                photoDescribeDescription.setText(data.getNote());

                if (data.isFlagged()) {
                    // A non-null source means a file picked in this session (`setPhoto`); it is
                    // decoded at 160×160 and takes priority over any stored image.
                    if (data.getSource() != null) {
                        Bitmap bitmap = PhotoManager.getInstance().loadFitBitmap(
                                data.getSource(), 160, 160);
                        if (bitmap != null) {
                            photoDescribeImage.setImageBitmap(bitmap);
                        }
                    } else if (AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue()) {
                        // Stored images are looked up by id, so an item without an id shows no
                        // stored image.
                        if (data.getId() != null) {
                            final PhotoManager photoManager = PhotoManager.getInstance();
                            String path = photoManager.getImagePath("services", data.getId());
                            if ((new File(path)).exists()) {
                                Bitmap bitmap = photoManager.loadCachedSampled(
                                        "services", data.getId(), 2);
                                if (bitmap != null) {
                                    photoDescribeImage.setImageBitmap(bitmap);
                                }
                                // The cached bitmap is shown first. The selected flag then
                                // triggers one network reload with a progress bar, after which the
                                // flag is cleared so the next opening uses the cache only.
                                if (data.isSelected() && AppUtils.isNetworkAvailable()) {
                                    photoManager.loadIntoWithProgress("services", data.getId(), 2,
                                            photoDescribeProgress, new Action1<Bitmap>() {
                                                @Override
                                                public void call(Bitmap bitmap) {
                                                    if (bitmap != null) {
                                                        photoDescribeImage.setImageBitmap(bitmap);
                                                    }
                                                    data.setSelected(false);
                                                    service.setSelected(false);
                                                    // This local hides the `service` field: the field
                                                    // was cleared above, and this is the session's copy
                                                    // of the item, looked up by id, which is also stored
                                                    // through the repository.
                                                    MeasureItem service = SessionManager.getInstance().getTimeFormatter().getItemsById()
                                                            .get(data.getId());
                                                    if (service != null) {
                                                        service.setSelected(false);
                                                        SessionManager.getInstance().getTimeRepository().insert(service);
                                                    }
                                                }
                                            });
                                }
                            } else {
                                // With no cached file and no network, nothing is loaded and the
                                // image view keeps its current content.
                                if (AppUtils.isNetworkAvailable()) {
                                    photoManager.loadIntoWithFallback("services", data.getId(), 2,
                                            photoDescribeProgress, new Action1<Bitmap>() {
                                                @Override
                                                public void call(Bitmap bitmap) {
                                                    if (bitmap != null) {
                                                        photoDescribeImage.setImageBitmap(bitmap);
                                                    }
                                                }
                                            }, new VoidCallback() {
                                                @Override
                                                public void call() {
                                                    // In this fallback the item is treated as having no
                                                    // photo: the flag is cleared on `data` and on the
                                                    // session's copy, whose revision is bumped before it
                                                    // is stored.
                                                    data.setFlagged(false);
                                                    MeasureItem service = SessionManager.getInstance().getTimeFormatter().getItemsById().get(data.getId());
                                                    if (service != null) {
                                                        service.setFlagged(false);
                                                        service.bumpRevision();
                                                        SessionManager.getInstance().getTimeRepository().insert(service);
                                                    }

                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            } else {
                photoDescribeArea.setVisibility(View.GONE);
                photoDescribeField.setText(R.string.service_profile_add_photo_describe);
            }
        } else {
            photoDescribeWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * The source and photo flag are stored only if the file decodes at 160×160; otherwise `data`
     * and the view stay unchanged. Visibility of the photo area is not changed here.
     */
    public void setPhoto(String source) {

        Bitmap bitmap = PhotoManager.getInstance().loadFitBitmap(source, 160, 160);
        if (bitmap != null) {
            data.setSource(source);
            data.setFlagged(true);
            photoDescribeImage.setImageBitmap(bitmap);
        }
    }

    @OnClick(R.id.addOutlayField)
    void addOutlayFieldClick(View view) {
        hideKeyboard();
        // The helper and the current outlay list are both passed to the picker. A chosen entry is
        // appended to `data` and gets a row, and focus then moves to the bottom spacer view.
        AddOutlayDialog dialog = new AddOutlayDialog(activity,
                new ResultCallback<NameValue>() {
                    @Override
                    public void onResult(NameValue result) {
                        data.addUnit(result);
                        addOutlayView(result);
                        viewForBottomFocus.requestFocus();
                    }
                }, getOutlayHelper(), data.getUnits());
        dialog.showWithSoftInput();
    }

    @OnClick(R.id.categoriesField)
    void categoriesFieldClick(View view) {
        hideKeyboard();

        // Picking a category stores its id as the item's tag and redraws the field, which also
        // updates every category's checked flag.
        final SingleChoiceDialog categoriesDialog = new SingleChoiceDialog(activity,
                R.string.service_categories_title, categories, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CheckableRecord selected = categories.get(position);
                if (selected != null) {
                    data.setTag(selected.getId());

                    updateCategoryField();
                }
            }
        });

        categoriesDialog.setAddButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button asks for a name, creates a record from it, passes it to
                // `EntityCache.updateTask`, and puts it at the top of the shared list. The new
                // category is not selected automatically.
                Label label = new Label("");
                SomeNameDialog nameDialog = new SomeNameDialog(activity,
                        R.string.service_profile_category, label,
                        new ResultCallback<Label>() {
                            @Override
                            public void onResult(Label result) {

                                CheckableRecord record = new CheckableRecord(result.getText());
                                EntityCache.getInstance().updateTask(record);
                                categories.add(0, record);
                                categoriesDialog.refreshAdapter();
                            }
                        });
                nameDialog.showWithSoftInput();
            }
        });

        categoriesDialog.showDialog();

    }

    @OnClick(R.id.clearCategory)
    void clearCategoryClick(View v) {

        // After this the tag matches no category id, so the field is blanked and the clear button
        // hidden.
        data.setTag("");
        updateCategoryField();
    }

    @OnClick(R.id.colorButton)
    void colorButtonClick(View v) {
        hideKeyboard();

        // The current color is passed in as the starting choice; a picked color is stored and the
        // header repainted right away.
        Dialogs.showRecyclerDialog(activity, data.getQuantity(), new ColorCallback() {
            @Override
            public void onColorSelected(int color) {
                data.setQuantity(color);
                colorHeader.setBackgroundColor(data.getQuantity());
            }
        });
    }

    @OnClick(R.id.costMenuLayout)
    void costMenuLayoutClick(View v) {

        PopupMenu popupMenu = new PopupMenu(activity, costMenuLayout, 0,
                R.attr.actionOverflowMenuStyle, 0);
        popupMenu.inflate(R.menu.service_cost_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_set_temporary_cost:
                        // An existing temporary cost is edited; otherwise a new
                        // `PeriodFilter(true)` is used. Only a confirmed result is written to the
                        // settings and shown.
                        PeriodFilter costFilter = data.getUnitSettings().hasFilter() ?
                                data.getUnitSettings().getFilter() : new PeriodFilter(true);
                        ServiceCostDialog costDialog = new ServiceCostDialog(activity, costFilter,
                                new ResultCallback<PeriodFilter>() {
                                    @Override
                                    public void onResult(PeriodFilter result) {

                                        data.getUnitSettings().setFilter(result);
                                        updateTemporaryCost();
                                    }
                                });
                        costDialog.showDialog();
                        return true;

                    case R.id.item_help:
                        HelpDialog helpDialog = new HelpDialog(activity,
                                R.string.dialog_help_title, R.string.info_service_cost);
                        helpDialog.showDialog();
                        return true;
                }
                // Any other item is left unhandled.
                return false;
            }
        });
        popupMenu.show();
    }

    @OnClick(R.id.durationField)
    void durationFieldClick(View v) {

        hideKeyboard();

        Dialogs.showTimePicker(activity, data.getLimit(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // Hours and minutes become total minutes; for example, 1:30 gives 90.
                data.setLimit(hourOfDay * 60 + minute);
                durationField.setText(TimeFormatter.formatDuration(data.getLimit()));
            }
        });
    }

    @OnClick(R.id.photoDescribeDescription)
    void photoDescribeDescriptionClick(View v) {
        hideKeyboard();

        // The note is changed only when the text dialog returns a result.
        ChangeTextDialog changeTextDialog = new ChangeTextDialog(activity,
                R.string.service_profile_description, data.getNote(),
                new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        data.setNote(result);
                        photoDescribeDescription.setText(result);
                    }
                });
        changeTextDialog.showWithSoftInput();
    }

    @OnClick(R.id.photoDescribeField)
    void photoDescribeFieldClick(View v) {
        hideKeyboard();

        // The same field toggles the area. When it is open, `clearPhoto` runs, after a yes/no
        // confirmation if a photo or note exists. When it is closed, only the area and label
        // change, and `data` stays untouched until a photo or note is set.
        if (photoDescribeArea.getVisibility() == View.VISIBLE) {
            if (data.isFlagged() || !data.getNote().isEmpty()) {
                Dialogs.showYesNo(activity,
                        R.string.service_profile_del_photo_describe_warn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearPhoto();
                            }
                        });
            } else {
                clearPhoto();
            }
        } else {
            photoDescribeArea.setVisibility(View.VISIBLE);
            photoDescribeField.setText(R.string.service_profile_del_photo_describe);
        }
    }

    @OnClick(R.id.photoDescribeImage_wrapper)
    void photoDescribeImageWrapperClick(View view) {
        hideKeyboard();

        // Delete and open actions are offered only while a photo is flagged. The path opened is
        // the pending local source, or else the stored image path for the item's id.
        final ImageChooserDialog imageChooserDialog = new ImageChooserDialog(activity, Integer.valueOf(3));
        if (data.isFlagged()) {
            imageChooserDialog.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike `clearPhoto`, this keeps the note and leaves the area visible.
                    imageChooserDialog.close();
                    data.setSource(null);
                    data.setFlagged(false);
                    photoDescribeImage.setImageResource(R.drawable.ic_photo_camera_grey_400_48dp);
                }
            });
            String path = (data.getSource() != null) ? data.getSource() :
                    PhotoManager.getInstance().getImagePath("services", data.getId());
            imageChooserDialog.setOpenImagePath(path);
        }
        imageChooserDialog.showDialog();
    }

    @OnClick(R.id.photoDescribeInfo)
    void photoDescribeInfoClick(View view) {
        hideKeyboard();

        HelpDialog helpDialog = new HelpDialog(activity,
                R.string.service_profile_photo_describe_help_title,
                R.string.info_service_photo_describe);
        helpDialog.showDialog();
    }

    @OnClick(R.id.temporaryCostMenuLayout)
    void temporaryCostMenuLayoutClick(View view) {

        PopupMenu popupMenu = new PopupMenu(activity, temporaryCostMenuLayout, 0,
                R.attr.actionOverflowMenuStyle, 0);
        popupMenu.inflate(R.menu.service_cost_temporary_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_settings:
                        // Same edit path as the cost menu's temporary-cost item.
                        PeriodFilter costFilter = data.getUnitSettings().hasFilter() ?
                                data.getUnitSettings().getFilter() : new PeriodFilter(true);
                        ServiceCostDialog serviceCostDialog = new ServiceCostDialog(activity, costFilter,
                                new ResultCallback<PeriodFilter>() {
                                    @Override
                                    public void onResult(PeriodFilter result) {

                                        data.getUnitSettings().setFilter(result);
                                        updateTemporaryCost();
                                    }
                                });
                        serviceCostDialog.showDialog();
                        return true;

                    case R.id.item_delete:
                        // Removing the filter makes `updateTemporaryCost` hide the whole block.
                        data.getUnitSettings().setFilter(null);
                        updateTemporaryCost();
                        return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @OnClick(R.id.weekDaysField)
    void weekDaysFieldClick(View view) {
        hideKeyboard();

        // Check marks are rebuilt from the stored exclusions, so toggles from a cancelled earlier
        // dialog do not carry over.
        for (CheckItem day : weekDays) {
            day.setChecked(!data.getUnitSettings().getExcludedDays().contains(day.getPosition()));
        }

        MultiChoiceDialog weekDaysDialog = new MultiChoiceDialog(activity,
                R.string.service_profile_weekdays, weekDays,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each unchecked day becomes an excluded position; for example, unchecking
                        // 6 and 7 stores [6, 7].
                        List<Integer> excluded = new ArrayList<>();
                        for (CheckItem day : weekDays) {
                            if (!day.isChecked()) {
                                excluded.add(day.getPosition());
                            }
                        }
                        // Excluding every day is treated as no restriction
                        if (excluded.size() == 7) {
                            excluded.clear();
                        }
                        // An empty list then shows as an empty field, the same as no restriction.
                        data.getUnitSettings().setExcludedDays(excluded);
                        updateWeekDaysField();
                    }
                });
        weekDaysDialog.showDialog();
    }

    @OnClick(R.id.weekDaysInfo)
    void weekDaysInfoClick(View view) {
        hideKeyboard();

        HelpDialog helpDialog = new HelpDialog(activity,
                R.string.service_profile_weekdays, R.string.info_service_weekdays);
        helpDialog.showDialog();
    }

    /**
     * Shows the delete button and attaches the caller's listener. Call it after construction,
     * because the view is bound in the constructor.
     */
    public void setDeleteListener(View.OnClickListener listener) {
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(listener);
    }

}
