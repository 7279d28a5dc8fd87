/*
 * Lets the user choose how a RepeatRule repeats: daily, only even, only uneven, or a custom pair
 * of day values. On save it writes that choice into the rule. The constructor inflates and binds
 * the layout, shows the rule's current type, then registers the save action. Radio clicks and the
 * listeners on the two number fields keep periodMode matched to the single checked radio. On save
 * the mode, and in custom mode the two day bounds, go into the shared rule, then the dialog closes
 * and the callback receives TRUE.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import listeners.ResultCallback;
import net.garvotro.R;
import net.garvotro.units.RepeatRule;
import app.ui.BaseActivity;

public class WorkingPeriodDialog extends BaseDialog<Boolean> {

    @BindView(R.id.periodDailyRadio)
    RadioButton periodDailyRadio;

    @BindView(R.id.periodOnlyEvenRadio)
    RadioButton periodOnlyEvenRadio;

    @BindView(R.id.periodOnlyUnEvenRadio)
    RadioButton periodOnlyUnEvenRadio;

    @BindView(R.id.periodCustomRadio)
    RadioButton periodCustomRadio;

    @BindView(R.id.periodCustomField0)
    EditText periodCustomField0;

    @BindView(R.id.periodCustomField1)
    EditText periodCustomField1;

    /**
     * Holds the four radios so selectOnly can uncheck them all. It is filled in initViews after
     * binding.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();

    /**
     * The caller's rule object itself is modified on save, so the caller sees the new type and
     * bounds through its own reference.
     */
    private RepeatRule periodSettings;
    // 0 = custom, 1 = daily, 8 = only even, 9 = only uneven
    private int periodMode = 1;

    public WorkingPeriodDialog(BaseActivity activity, RepeatRule rule, ResultCallback<Boolean> callback) {
        super(activity, callback);

        this.periodSettings = rule;

        // initViews inflates contentView and loads periodMode from the rule before the save
        // handler is registered.
        initViews();

        setupDialog(R.string.string_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom mode reads both fields. For example, "3" and "2" store bounds 3 and 2. A
                // 0 in either field, or text parseInt rejects such as an empty field, switches to
                // daily mode (1) and leaves the stored bounds as they were.
                if (periodMode == 0) {
                    try {
                        int day0 = Integer.parseInt(periodCustomField0.getText().toString().trim());
                        int day1 = Integer.parseInt(periodCustomField1.getText().toString().trim());

                        // Any nonzero pair is stored as typed. Only a zero in either field
                        // triggers the fallback.
                        if (day0 == 0 || day1 == 0) {
                            periodMode = 1;
                        } else {
                            periodSettings.getDayBounds().set(0, day0);
                            periodSettings.getDayBounds().set(1, day1);
                        }
                    } catch (Exception e) {
                        periodMode = 1;
                    }
                }

                // The type is written on every save, even when unchanged, so the fallback to daily
                // above replaces a stored custom type.
                periodSettings.setType(periodMode);

                close();

                // The dialog is closed before the callback runs. The result is always TRUE,
                // because cancellation does not reach this handler.
                WorkingPeriodDialog.this.callback.onResult(Boolean.TRUE);
            }
        });
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_working_period, null);

        ButterKnife.bind(this, contentView);

        radioButtons.add(periodDailyRadio);
        radioButtons.add(periodOnlyEvenRadio);
        radioButtons.add(periodOnlyUnEvenRadio);
        radioButtons.add(periodCustomRadio);

        // Types other than 1, 8 and 9 are shown as custom. For example, a stored type of 5 becomes
        // mode 0, so saving writes 0 back.
        periodMode = periodSettings.getType();

        if (periodMode == 1) {
            selectOnly(periodDailyRadio);
        } else if (periodMode == 8) {
            selectOnly(periodOnlyEvenRadio);
        } else if (periodMode == 9) {
            selectOnly(periodOnlyUnEvenRadio);
        } else {
            periodMode = 0;

            selectOnly(periodCustomRadio);

            // The custom path reads indexes 0 and 1, so the rule's day-bounds list must hold at
            // least two entries. The save path sets the same two indexes.
            periodCustomField0.setText(String.valueOf(periodSettings.getDayBounds().get(0)));
            periodCustomField1.setText(String.valueOf(periodSettings.getDayBounds().get(1)));
        }

        // Focusing a number field selects custom mode, so values typed there are saved as custom.
        // The isChecked test skips the reset when custom is already chosen.
        periodCustomField0.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !periodCustomRadio.isChecked()) {
                    periodMode = 0;
                    selectOnly(periodCustomRadio);
                }
            }
        });

        periodCustomField1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !periodCustomRadio.isChecked()) {
                    periodMode = 0;
                    selectOnly(periodCustomRadio);
                }
            }
        });

        // Clicks also switch to custom mode. This covers a tap on a field that already has focus,
        // where no focus change fires.
        periodCustomField0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!periodCustomRadio.isChecked()) {
                    periodMode = 0;
                    selectOnly(periodCustomRadio);
                }
            }
        });

        periodCustomField1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!periodCustomRadio.isChecked()) {
                    periodMode = 0;
                    selectOnly(periodCustomRadio);
                }
            }
        });
    }

    /**
     * Unchecks every radio in the list, then checks the given one. This leaves exactly one checked
     * when the argument is one of the four.
     */
    private void selectOnly(RadioButton radioButton) {
        for (RadioButton radioButton2 : radioButtons) {
            radioButton2.setChecked(false);
        }

        radioButton.setChecked(true);
    }

    /**
     * Each radio handler sets periodMode and the matching radio together. Save reads only
     * periodMode, so the two must stay in step.
     */
    @OnClick
    void periodDailyClick(View v) {
        periodMode = 1;

        selectOnly(periodDailyRadio);
    }

    @OnClick
    void periodOnlyEvenClick(View v) {
        periodMode = 8;

        selectOnly(periodOnlyEvenRadio);
    }

    @OnClick
    void periodOnlyUnEvenClick(View v) {
        periodMode = 9;

        selectOnly(periodOnlyUnEvenRadio);
    }

    @OnClick
    void periodCustomClick(View v) {
        periodMode = 0;

        selectOnly(periodCustomRadio);
    }

}
