/*
 * Lets the user type one geographic point in any of five notations, converts it on every keystroke
 * and shows it in all five forms, with share, copy and go actions. The five notations are
 * degrees-minutes-seconds, decimal lat/long, degrees with decimal minutes, UTM and MGRS. onCreate
 * binds the views, restores the saved notation and hemisphere choices, shows the matching panel
 * through switchInputView, then calls initSearchOption to attach one family of text watchers per
 * notation. Each watcher parses only its own fields into the shared lat and lng fields, then
 * toggles the result line, the details view and the warning. The go button and the keyboard search
 * action read lat and lng and treat (0, 0) as nothing entered.
 */
package com.cydevex.pro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cydevex.pro.model.MySharedPreferences;
import com.cydevex.pro.utils.DLog;
import com.cydevex.pro.utils.Utilitys;

import java.util.ArrayList;

/**
 * One parsed point is held in lat/lng for the whole screen; the five input panels all write to it,
 * so the last edit in the visible panel decides what go and search act on.
 */
public class SearchLocationActivity extends BaseActivity implements View.OnClickListener {
    private TextWatcher textWatcher;
    private Context context;

    private LinearLayout rootView;
    private View moreInforView;
    private ScrollView scrollView;
    protected String locationName = "";

    private Button shareBtn;
    private Button copyBtn;
    private Button goBtn;

    private EditText lat_long_input;
    private EditText lat_input;
    private EditText long_input;
    private EditText degree_1, degree_2;
    private EditText minute_1, minute_2;
    private EditText second_1, second_2;
    private EditText degree_1_format_3, degree_2_format_3;
    private EditText minute_1_format_3, minute_2_format_3;
    private EditText utm_edit_text;
    private EditText mgrs_edit_text;

    /**
     * Every input field across all panels; switchInputView clears each one and initSearchOption
     * gives each the keyboard search action, so a new field must be added here to be reset and
     * searchable.
     */
    private EditText[] input_edittext_array;
    /**
     * The three decimal fields; the focus listener in eventInputCoordinateDecimal attaches the
     * shared watcher to whichever of them has focus.
     */
    private EditText[] input_edittext_array_1;
    /**
     * The six DMS fields; each gets a watcher, and inputCoordinateDMSProcess treats the panel as
     * empty only when all six are blank.
     */
    private EditText[] input_edittext_array_2;
    /**
     * The four DM fields, used the same way by inputcoordinateDMProcess for its emptiness check
     * and its watchers.
     */
    private EditText[] input_edittext_array_3;

    private EditText[] input_edittext_array_4;

    /**
     * Position 0 of each list is the positive hemisphere: the DMS processor negates the value
     * whenever the spinner is not at 0, and the DM processor maps 0 to the N or E prefix, so
     * reordering these entries flips the sign of every result.
     */
    private String[] toado_1_List = new String[]{"N", "S"};
    private String[] toado_2_List = new String[]{"E", "W"};

    private Spinner toado_1_Spinner, toado_2_Spinner, toado_1_Spinner_format_3, toado_2_Spinner_format_3;
    private ArrayAdapter<String> toado_1_Adapter, toado_2_Adapter, toado_1_Adapter_format_3, toado_2_Adapter_format_3;

    private TextView coordinateFullText;
    private TextView warningMsgText;
    /**
     * Last parsed point in decimal degrees, written by whichever watcher ran last and reset to 0
     * on a panel switch, on empty input and on parse failure; both 0 together is read by go and
     * search as nothing entered, so the exact point (0, 0) cannot be searched.
     */
    private double lat = 0;
    private double lng = 0;

    private ImageView history;

    /**
     * Starts true, so detectKeyboard logs nothing until a layout pass first finds the keyboard
     * hidden; only that logging reads this flag.
     */
    private boolean isKeyboardShowing = true;

    private final String TAG = getClass().toString();
    private DLog log = new DLog();

    //add view
    private View coordinateInputDecimalView, coordinateInputDMSView, coordinateInputDMView, coordinateInputUTMView, coordinateInputMGRSView;
    private Spinner coordinateSpinner;
    private ArrayAdapter<String> coordinateDataAdapter;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        // setSupportActionBar runs first so the up arrow enabled below and the find_menu items go
        // onto this toolbar.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = SearchLocationActivity.this;

        rootView = findViewById(R.id.root_view);
        // detectKeyboard reads rootView, so it must stay after the lookup above.
        detectKeyboard();

        moreInforView = findViewById(R.id.more_infor_view);

        shareBtn = findViewById(R.id.share_button);
        copyBtn = findViewById(R.id.copy_button);
        goBtn = findViewById(R.id.go_button);

        // The lambdas read coordinateFullText at click time, so assigning it further down is fine;
        // share and copy send whatever the result line holds then, which is the five-line text
        // from convertCoordinateFull or an empty string after a panel switch.
        shareBtn.setOnClickListener(view -> Utilitys.shareLocation(context, coordinateFullText.getText().toString()));

        copyBtn.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", coordinateFullText.getText());
            clipboard.setPrimaryClip(clip);
            Utilitys.showToast(context, getString(R.string.copied));
        });

        // Refuses when lat and lng are both exactly 0, the value every watcher leaves after an
        // empty panel, a panel switch or a parse failure.
        goBtn.setOnClickListener(view -> {
            if (lat == 0 && lng == 0) {
                Utilitys.showToast(context, getString(R.string.input_data_error));
            } else {
                search(lat, lng);
            }
        });

        coordinateFullText = findViewById(R.id.coordinate_full);
        warningMsgText = findViewById(R.id.warning_msg_text);
        lat_long_input = findViewById(R.id.lat_long_input);
        lat_input = findViewById(R.id.lat_input);
        long_input = findViewById(R.id.long_input);
        degree_1 = findViewById(R.id.degree_1);
        degree_2 = findViewById(R.id.degree_2);
        minute_1 = findViewById(R.id.minute_1);
        minute_2 = findViewById(R.id.minute_2);
        second_1 = findViewById(R.id.second_1);
        second_2 = findViewById(R.id.second_2);
        degree_1_format_3 = findViewById(R.id.degree_1_format_3);
        degree_2_format_3 = findViewById(R.id.degree_2_format_3);
        minute_1_format_3 = findViewById(R.id.minute_1_format_3);
        minute_2_format_3 = findViewById(R.id.minute_2_format_3);
        utm_edit_text = findViewById(R.id.utm_edit_text);
        mgrs_edit_text = findViewById(R.id.mgrs_edit_text);
        scrollView = findViewById(R.id.scroll_view);

        toado_1_Spinner = findViewById(R.id.spinner_toado_1);
        toado_2_Spinner = findViewById(R.id.spinner_toado_2);

        toado_1_Spinner_format_3 = findViewById(R.id.spinner_toado_1_format_3);
        toado_2_Spinner_format_3 = findViewById(R.id.spinner_toado_2_format_3);

        toado_1_Adapter = new ArrayAdapter<>(context, R.layout.item_spinner_2, toado_1_List);
        toado_2_Adapter = new ArrayAdapter<>(context, R.layout.item_spinner_2, toado_2_List);

        toado_1_Adapter_format_3 = new ArrayAdapter<>(context, R.layout.item_spinner_2, toado_1_List);
        toado_2_Adapter_format_3 = new ArrayAdapter<>(context, R.layout.item_spinner_2, toado_2_List);

        toado_1_Spinner.setAdapter(toado_1_Adapter);
        toado_2_Spinner.setAdapter(toado_2_Adapter);

        toado_1_Spinner_format_3.setAdapter(toado_1_Adapter_format_3);
        toado_2_Spinner_format_3.setAdapter(toado_2_Adapter_format_3);

        // Restores the hemisphere choices that the spinner listeners in eventInputCoordinateDMS
        // and eventInputcoordinateDM save on every selection; the stored indices have to fall
        // within the two-entry lists.
        toado_1_Spinner.setSelection(MySharedPreferences.getInstance(context).getSpinnerDMS_1_index());
        toado_2_Spinner.setSelection(MySharedPreferences.getInstance(context).getSpinnerDMS_2_index());

        toado_1_Spinner_format_3.setSelection(MySharedPreferences.getInstance(context).getSpinnerDM_1_index());
        toado_2_Spinner_format_3.setSelection(MySharedPreferences.getInstance(context).getSpinnerDM_2_index());

        // Built before the first switchInputView call below, which walks this array to clear the
        // fields.
        input_edittext_array = new EditText[]{lat_long_input, lat_input, long_input, degree_1, minute_1, second_1,
                degree_2, minute_2, second_2, degree_1_format_3, degree_2_format_3, minute_1_format_3,
                minute_2_format_3, utm_edit_text, mgrs_edit_text};
        //lat/long
        input_edittext_array_1 = new EditText[]{lat_long_input, lat_input, long_input};
        //DMS
        input_edittext_array_2 = new EditText[]{degree_1, minute_1, second_1,
                degree_2, minute_2, second_2};
        //DM
        input_edittext_array_3 = new EditText[]{degree_1_format_3, degree_2_format_3, minute_1_format_3,
                minute_2_format_3};
        //UTM/MGRS
        input_edittext_array_4 = new EditText[]{utm_edit_text, mgrs_edit_text};
        //add view
        coordinateInputDecimalView = findViewById(R.id.coordinate_input_decimal_view);
        coordinateInputDMSView = findViewById(R.id.coordinate_input_dms_view);
        coordinateInputDMView = findViewById(R.id.coordinate_input_dm_view);
        coordinateInputUTMView = findViewById(R.id.coordinate_input_utm_view);
        coordinateInputMGRSView = findViewById(R.id.coordinate_input_mgrs_view);
        coordinateSpinner = findViewById(R.id.coordinate_spinner);
        coordinateDataAdapter = new ArrayAdapter<>(SearchLocationActivity.this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.coordinate_input_type));
        coordinateDataAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoice);
        coordinateSpinner.setAdapter(coordinateDataAdapter);
        coordinateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                log.e(index + "");
                // Zeroing here stops go and search from acting on a point parsed in the previously
                // shown panel.
                lat = lng = 0;
                // Posted rather than run inline, so it runs after this callback returns, after
                // switchInputView has cleared the fields and after any watchers those clears set
                // off; the empty result line then wins.
                new Handler().post(() -> {
                    coordinateFullText.setText("");
                    coordinateFullText.setVisibility(View.VISIBLE);
                    moreInforView.setVisibility(View.GONE);
                });
                // Persisting the index lets the next onCreate reopen the same notation.
                MySharedPreferences.getInstance(context).putInputViewIndex(index);
                switchInputView(index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The saved panel is shown directly and then selected on the spinner; when the spinner
        // reports that selection, its listener runs switchInputView again for the same index,
        // saves it and resets the result views.
        int inputIndex = MySharedPreferences.getInstance(context).getInputViewIndex();
        switchInputView(inputIndex);
        coordinateSpinner.setSelection(inputIndex);
        // Watchers are attached only after the first switchInputView, so that first clearing of
        // the fields runs none of them.
        initSearchOption();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.find_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // degree_1 serves only as the anchor view for hiding the keyboard before any menu action;
        // the history branch repeats it with degree_2.
        Utilitys.hideKeyboard(context, degree_1);
        switch (item.getItemId()) {
            case R.id.action_history:
                Utilitys.hideKeyboard(context, degree_2);
                switchSearch(true);
                return true;
            case android.R.id.home:
                backMainActivity();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Hides all five panels, empties every input field, then shows the panel for index and focuses
     * its first field with the keyboard raised. Index 0 is DMS, 1 decimal, 2 DM, 3 UTM and 4 MGRS,
     * and this order must match the coordinate_input_type string array behind the spinner; any
     * other index leaves every panel hidden.
     */
    private void switchInputView(int index) {
        coordinateInputDecimalView.setVisibility(View.GONE);
        coordinateInputDMView.setVisibility(View.GONE);
        coordinateInputDMSView.setVisibility(View.GONE);
        coordinateInputUTMView.setVisibility(View.GONE);
        coordinateInputMGRSView.setVisibility(View.GONE);
        // Fields are cleared before focus moves, so an attached watcher sees empty text: the DMS
        // and DM processors find their panel empty and return, and the UTM and MGRS watchers
        // return on empty text, each after zeroing lat and lng.
        for (EditText tmp : input_edittext_array) {
            tmp.setText("");
        }
        switch (index) {
            case 0:
                coordinateInputDMSView.setVisibility(View.VISIBLE);
                degree_1.requestFocus();
                Utilitys.showKeyBoard(context, degree_1);
                break;
            case 1:
                coordinateInputDecimalView.setVisibility(View.VISIBLE);
                lat_long_input.requestFocus();
                Utilitys.showKeyBoard(context, lat_long_input);
                break;
            case 2:
                coordinateInputDMView.setVisibility(View.VISIBLE);
                degree_1_format_3.requestFocus();
                Utilitys.showKeyBoard(context, degree_1_format_3);
                break;
            case 3:
                coordinateInputUTMView.setVisibility(View.VISIBLE);
                utm_edit_text.requestFocus();
                Utilitys.showKeyBoard(context, utm_edit_text);
                break;
            case 4:
                coordinateInputMGRSView.setVisibility(View.VISIBLE);
                mgrs_edit_text.requestFocus();
                Utilitys.showKeyBoard(context, mgrs_edit_text);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the combined "lat, long" field and the separate latitude and longitude fields in step,
     * in whichever direction the user is typing, then parses and range-checks the pair. One
     * watcher instance serves all three fields, attached only to the focused one.
     */
    private void eventInputCoordinateDecimal() {
        TextWatcher latWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String lat_1 = "";
                    String long_1 = "";
                    // Typing in the combined field splits it on the comma: "10.5, 106.7" gives
                    // "10.5" and "106.7" after trimming, and both are copied into the separate
                    // fields.
                    if (lat_long_input.hasFocus()) {//focus vao lat/long
                        String[] arr = lat_long_input.getText().toString().trim().split(",");
                        // A blank first part, as in ", 106.7" or an empty field where split
                        // returns one empty element, becomes "0".
                        lat_1 = TextUtils.isEmpty(arr[0].trim()) ? "0" : arr[0].trim();
                        // Without a second part, including a trailing comma that split drops,
                        // long_1 stays empty, so the parse below throws and the catch hides the
                        // result.
                        if (arr.length > 1) {
                            long_1 = TextUtils.isEmpty(arr[1].trim()) ? "0" : arr[1].trim();
                        }
                        lat_input.setText(lat_1);
                        long_input.setText(long_1);
                    } else {//focus vao lat || long
                        lat_1 = lat_input.getText().toString().trim();
                        long_1 = long_input.getText().toString().trim();
                        lat = lng = 0;
                        lat_1 = TextUtils.isEmpty(lat_1) ? "0" : lat_1;
                        long_1 = TextUtils.isEmpty(long_1) ? "0" : long_1;
                        lat_long_input.clearFocus();
                        lat_long_input.setText(lat_1 + ", " + long_1);
                    }


                    // Double.valueOf throws NumberFormatException on text such as "10.5a" or an
                    // empty string; the catch then zeroes lat and lng and hides the result and
                    // details views.
                    lat = Double.valueOf(lat_1);
                    lng = Double.valueOf(long_1);

                    // Both views are shown only when the parsed values pass the Utilitys range
                    // checks; otherwise the fill-in warning replaces them.
                    if (Utilitys.checkLatitude(lat) && Utilitys.checkLongitude(lng)) {
                        coordinateFullText.setText(convertCoordinateFull(lat, lng));
                        coordinateFullText.setVisibility(View.VISIBLE);
                        moreInforView.setVisibility(View.VISIBLE);
                        warningMsgText.setVisibility(View.GONE);
                    } else {
                        coordinateFullText.setVisibility(View.GONE);
                        moreInforView.setVisibility(View.GONE);
                        warningMsgText.setText(R.string.fill_coordinate_msg);
                        warningMsgText.setVisibility(View.VISIBLE);
                    }
                    // Literal "0" in both parts still hides the result line, leaving the details
                    // view as set above; only the exact text "0" matches, so "0.0, 0.0" keeps the
                    // line visible while go still refuses the zero point.
                    if (lat_1.equalsIgnoreCase("0") && long_1.equalsIgnoreCase("0")) {
                        coordinateFullText.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    lat = lng = 0;
                    coordinateFullText.setVisibility(View.GONE);
                    moreInforView.setVisibility(View.GONE);
                }
            }
        };
        // Only the focused field listens, so the fields updating each other don't loop
        for (EditText tmp : input_edittext_array_1) {
            // Set on each of the three fields; any focus change among them re-evaluates all three,
            // so exactly the focused field ends up listening.
            tmp.setOnFocusChangeListener((view, b) -> {
                for (EditText tmp1 : input_edittext_array_1) {
                    if (tmp1.hasFocus()) {
                        tmp1.addTextChangedListener(latWatcher);
                    } else {
                        tmp1.removeTextChangedListener(latWatcher);
                    }
                }
            });
        }

    }

    /**
     * Every DMS field and both hemisphere spinners funnel into inputCoordinateDMSProcess, so any
     * keystroke or hemisphere change recomputes from all six fields; the spinners also save their
     * position for the next launch.
     */
    private void eventInputCoordinateDMS() {
        for (EditText tmp : input_edittext_array_2) {
            tmp.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    inputCoordinateDMSProcess();
                }
            });
        }
        toado_1_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MySharedPreferences.getInstance(context).putSpinnerDMS_1_index(position);
                inputCoordinateDMSProcess();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        toado_2_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MySharedPreferences.getInstance(context).putSpinnerDMS_2_index(position);
                inputCoordinateDMSProcess();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Converts degrees, minutes and seconds to signed decimal degrees and shows every notation
     * when all six parts pass their checks. Example: 10, 30 and 36 with S selected gives 10 +
     * 30/60 + 36/3600 = 10.51, then -10.51.
     */
    private void inputCoordinateDMSProcess() {
        try {
            boolean isEmpty = true;
            for (EditText tmp : input_edittext_array_2) {
                if (!TextUtils.isEmpty(tmp.getText().toString().trim())) {
                    isEmpty = false;
                }
            }
            // Zeroed before the empty return, so blanking all six fields also withdraws the
            // previous point.
            lng = lat = 0;
            if (isEmpty) {
                return;
            }

            String lat_degree = degree_1.getText().toString().trim();
            String long_degree = degree_2.getText().toString().trim();
            String lat_minute = minute_1.getText().toString().trim();
            String long_minute = minute_2.getText().toString().trim();
            String lat_second = second_1.getText().toString().trim();
            String long_second = second_2.getText().toString().trim();

            // Blank parts count as 0, so partial input converts: degrees "10" alone gives 10.0.
            lat_degree = TextUtils.isEmpty(lat_degree) ? "0" : lat_degree;
            long_degree = TextUtils.isEmpty(long_degree) ? "0" : long_degree;
            lat_minute = TextUtils.isEmpty(lat_minute) ? "0" : lat_minute;
            long_minute = TextUtils.isEmpty(long_minute) ? "0" : long_minute;
            lat_second = TextUtils.isEmpty(lat_second) ? "0" : lat_second;
            long_second = TextUtils.isEmpty(long_second) ? "0" : long_second;
            double lat1 = Double.valueOf(lat_degree) + Double.valueOf(lat_minute) / 60 + Double.valueOf(lat_second) / 3600;
            double long1 = Double.valueOf(long_degree) + Double.valueOf(long_minute) / 60 + Double.valueOf(long_second) / 3600;
            // lat and lng are assigned before the checks below, so a failed check hides the
            // details view but leaves the computed values in the fields.
            lat = toado_1_Spinner.getSelectedItemPosition() == 0 ? lat1 : -lat1;
            lng = toado_2_Spinner.getSelectedItemPosition() == 0 ? long1 : -long1;
            // Validation runs on the typed strings of each part, not on the summed decimal value.
            if (Utilitys.checkLatitude(lat_degree) && Utilitys.checkLongitude(long_degree) && Utilitys.checkMinute(lat_minute)
                    && Utilitys.checkMinute(long_minute) && Utilitys.checkSecond(lat_second) && Utilitys.checkSecond(long_second)) {
                coordinateFullText.setText(convertCoordinateFull(lat, lng));
                moreInforView.setVisibility(View.VISIBLE);
                warningMsgText.setVisibility(View.GONE);
            } else {
                moreInforView.setVisibility(View.GONE);
                warningMsgText.setText(R.string.fill_coordinate_msg);
                warningMsgText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // A parse exception hides the warning as well, rather than showing it.
            lat = lng = 0;
            moreInforView.setVisibility(View.GONE);
            warningMsgText.setVisibility(View.GONE);
        }
    }

    /**
     * Same wiring as eventInputCoordinateDMS, for the four DM fields and the second pair of
     * hemisphere spinners, with their own saved indices.
     */
    private void eventInputcoordinateDM() {
        for (EditText tmp : input_edittext_array_3) {
            tmp.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    inputcoordinateDMProcess();
                }
            });
        }
        toado_1_Spinner_format_3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MySharedPreferences.getInstance(context).putSpinnerDM_1_index(position);
                inputcoordinateDMProcess();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        toado_2_Spinner_format_3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MySharedPreferences.getInstance(context).putSpinnerDM_2_index(position);
                inputcoordinateDMProcess();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Converts degrees and decimal minutes to decimal degrees through
     * Utilitys.convertGPSPointToDecimal and shows every notation when all four parts pass their
     * checks; blank parts count as 0 and an all-blank panel zeroes lat and lng and returns.
     */
    private void inputcoordinateDMProcess() {
        try {
            boolean isEmpty = true;
            for (EditText tmp : input_edittext_array_3) {
                if (!TextUtils.isEmpty(tmp.getText().toString().trim())) {
                    isEmpty = false;
                }
            }
            lng = lat = 0;
            if (isEmpty) {
                return;
            }

            String lat_degree = degree_1_format_3.getText().toString().trim();
            String long_degree = degree_2_format_3.getText().toString().trim();
            String lat_minute = minute_1_format_3.getText().toString().trim();
            String long_minute = minute_2_format_3.getText().toString().trim();

            lat_degree = TextUtils.isEmpty(lat_degree) ? "0" : lat_degree;
            long_degree = TextUtils.isEmpty(long_degree) ? "0" : long_degree;
            lat_minute = TextUtils.isEmpty(lat_minute) ? "0" : lat_minute;
            long_minute = TextUtils.isEmpty(long_minute) ? "0" : long_minute;
            // Builds strings such as "N 10 30.5" and "W 106 42"; the hemisphere goes in as a
            // letter prefix instead of being applied here by negation, and the returned list holds
            // latitude at index 0 and longitude at index 1.
            String lat_1 = lat_degree + " " + lat_minute;
            String long_1 = long_degree + " " + long_minute;
            lat_1 = toado_1_Spinner_format_3.getSelectedItemPosition() == 0 ? "N " + lat_1 : "S " + lat_1;
            long_1 = toado_2_Spinner_format_3.getSelectedItemPosition() == 0 ? "E " + long_1 : "W " + long_1;
            ArrayList<Double> pts = Utilitys.convertGPSPointToDecimal(lat_1, long_1);
            lat = pts.get(0);
            lng = pts.get(1);
            // As in the DMS processor, lat and lng are already set when these string checks run,
            // and a failure only swaps the details view for the warning.
            if (Utilitys.checkLatitude(lat_degree) && Utilitys.checkLongitude(long_degree) && Utilitys.checkMinute(lat_minute)
                    && Utilitys.checkMinute(long_minute)) {
                coordinateFullText.setText(convertCoordinateFull(lat, lng));
                moreInforView.setVisibility(View.VISIBLE);
                warningMsgText.setVisibility(View.GONE);
            } else {
                moreInforView.setVisibility(View.GONE);
                warningMsgText.setText(R.string.fill_coordinate_msg);
                warningMsgText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            lat = lng = 0;
            moreInforView.setVisibility(View.GONE);
            warningMsgText.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the UTM field on every edit with Utilitys.latLonFromUtm, reading latitude from index
     * 0 and longitude from index 1 of the returned array.
     */
    private void eventInputcoordinateUTM() {
        utm_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String utm = utm_edit_text.getText().toString().trim();
                    // Reset before the early return, so clearing the field also clears the last
                    // result.
                    lat = lng = 0;
                    if (TextUtils.isEmpty(utm)) {
                        return;
                    }
                    double[] lat_long = Utilitys.latLonFromUtm(utm);
                    lat = lat_long[0];
                    lng = lat_long[1];
                    warningMsgText.setVisibility(View.GONE);
                    // Either coordinate coming back as exactly 0 is handled like an out-of-range
                    // result: the UTM/MGRS warning shows while lat and lng keep the returned
                    // values, so go can still act on them unless both are 0.
                    if (lat == 0 || lng == 0 || !Utilitys.checkLatitude(lat) || !Utilitys.checkLongitude(lng)) {
                        moreInforView.setVisibility(View.GONE);
                        warningMsgText.setText(R.string.fill_coordinate_utm_mgrs_msg);
                        warningMsgText.setVisibility(View.VISIBLE);
                        return;
                    }
                    coordinateFullText.setText(convertCoordinateFull(lat, lng));
                    moreInforView.setVisibility(View.VISIBLE);
                    warningMsgText.setVisibility(View.GONE);
                } catch (Exception ex) {
                    // Input the converter cannot handle lands here: the point is zeroed and the
                    // warning stays hidden.
                    lat = lng = 0;
                    moreInforView.setVisibility(View.GONE);
                    warningMsgText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Mirrors the UTM watcher using Utilitys.latLonFromMgrs, with the same reset, the same
     * rejection of a zero or out-of-range coordinate and the same exception handling.
     */
    private void eventInputcoordinateMGRS() {
        mgrs_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String mgrs = mgrs_edit_text.getText().toString().trim();
                    lat = lng = 0;
                    if (TextUtils.isEmpty(mgrs)) {
                        return;
                    }
                    double[] lat_long = Utilitys.latLonFromMgrs(mgrs);
                    lat = lat_long[0];
                    lng = lat_long[1];
                    if (lat == 0 || lng == 0 || !Utilitys.checkLatitude(lat) || !Utilitys.checkLongitude(lng)) {
                        moreInforView.setVisibility(View.GONE);
                        warningMsgText.setText(R.string.fill_coordinate_utm_mgrs_msg);
                        warningMsgText.setVisibility(View.VISIBLE);
                        return;
                    }
                    coordinateFullText.setText(convertCoordinateFull(lat, lng));
                    moreInforView.setVisibility(View.VISIBLE);
                    warningMsgText.setVisibility(View.GONE);
                } catch (Exception ex) {
                    lat = lng = 0;
                    moreInforView.setVisibility(View.GONE);
                    warningMsgText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Gives all fifteen input fields the keyboard search action, then wires the per-notation
     * watchers; it needs the input arrays and spinners already set up, so it runs last in
     * onCreate.
     */
    private void initSearchOption() {
        for (EditText tmp : input_edittext_array) {
            tmp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true consumes the search action; any other action returns false so
                    // the default editor handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // && binds tighter than ||, so this refuses when both coordinates are 0 or
                        // when the details view is hidden, the state each processor leaves after a
                        // failed check or exception.
                        if (lat == 0 && lng == 0 || moreInforView.getVisibility() != View.VISIBLE) {
                            Utilitys.showToast(context, getString(R.string.input_data_error));
                        } else {
                            search(lat, lng);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        eventInputCoordinateDecimal();
        eventInputCoordinateDMS();
        eventInputcoordinateDM();
        eventInputcoordinateUTM();
        eventInputcoordinateMGRS();
    }

    /**
     * Builds the five-line text that the result line, share and copy use; the three degree lines
     * pass format codes 0 to 2 with the flag false, and the UTM and MGRS lines pass 3 and 4 with
     * the flag true.
     */
    private String convertCoordinateFull(double lat, double lng) {
        String coordinatesWGS84 = "* lat/lon: " + Utilitys.getFormattedLocationInDegree(context, lat, lng, false, 0);
        String coordinatesWGS84_DM = "* lat/lon: " + Utilitys.getFormattedLocationInDegree(context, lat, lng, false, 1);
        String coordinatesWGS84_DMS = "* lat/lon: " + Utilitys.getFormattedLocationInDegree(context, lat, lng, false, 2);
        String coordinatesUTM = "* UTM: " + Utilitys.getFormattedLocationInDegree(context, lat, lng, true, 3);
        String coordinatesMGRS = "* MGRS: " + Utilitys.getFormattedLocationInDegree(context, lat, lng, true, 4);

        return coordinatesWGS84 + "\n" + coordinatesWGS84_DM + "\n" + coordinatesWGS84_DMS + "\n" + coordinatesUTM + "\n" + coordinatesMGRS;
    }

    /**
     * Watches every layout pass of the root view and compares the full root height with the
     * visible window frame to tell whether the soft keyboard is up.
     */
    public void detectKeyboard() {
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // A large gap means something covers the bottom of the window: with a 1920-pixel
                // root and a visible frame from 0 to 1100, heightDiff is 820, above 150, so the
                // keyboard counts as shown.
                int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 150) { // if more than 150 pixels, its probably a keyboard...
                    // The listener fires on every layout pass, so the early returns keep the flag
                    // change and log line to real transitions.
                    if (isKeyboardShowing) {
                        return;
                    }
                    isKeyboardShowing = true;
                } else {
                    if (!isKeyboardShowing) {
                        return;
                    }
                    isKeyboardShowing = false;
                }
                log.e(TAG, "isKeyboardShowing = " + isKeyboardShowing + " " + heightDiff);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backMainActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // switchInputView raised the keyboard anchored on a field of the panel, so it is put away
        // when the screen goes; degree_1 serves only as the anchor view.
        Utilitys.hideKeyboard(context, degree_1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard on pause as well, so it does not stay up over whatever screen comes
        // next.
        Utilitys.hideKeyboard(context, degree_1);
    }
}
