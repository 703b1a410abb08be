/*
 * Lets the user pick the coordinate format, distance unit, zoom-button hiding and compass theme,
 * saving each choice to MySharedPreferences as soon as it is made. onCreate keeps the starting
 * coordinate type and unit so that backMainActivity can compare them with the stored values and
 * report which ones changed, along with whether ad consent was asked for. The back key, the
 * toolbar's up button and the consent button all leave through backMainActivity.
 */
package com.cydevex.pro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.cydevex.pro.adapter.CompassItem;
import com.cydevex.pro.adapter.CompassThemeAdapter;
import com.cydevex.pro.adapter.compassThemeInterface;
import com.cydevex.pro.model.MySharedPreferences;

import java.util.ArrayList;

/**
 * Coordinate format, distance unit, zoom buttons, compass theme and, where the law asks for it, ad
 * consent. Going back tells the main screen what changed.
 */
public class SettingActivity extends BaseActivity implements compassThemeInterface {
    private static final int[] COMPASS_THEMES = {R.drawable.compass_theme_1, R.drawable.compass_theme_2};

    private Context context;
    private MySharedPreferences preferences;
    /**
     * Read on entry and compared with the stored values on leaving, so changing a setting and then
     * restoring it reports no change.
     */
    private int startCoordinateType;
    private String startMeasureUnit;
    /**
     * Set only by the consent button.
     */
    private boolean euConsent = false;
    private ArrayList<CompassItem> compassItems;
    private CompassThemeAdapter compassThemeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = SettingActivity.this;
        preferences = MySharedPreferences.getInstance(context);
        startCoordinateType = preferences.getCoordinateType();
        startMeasureUnit = preferences.getMeasureUnit();

        // Rows follow getFormattedLocationInDegree's styles: decimal, DM, DMS, UTM, MGRS.
        Spinner formatSpinner = findViewById(R.id.coordinate_format_spinner);
        ArrayAdapter<String> formatAdapter = new ArrayAdapter<>(context, R.layout.item_spinner_2, getResources().getStringArray(R.array.coordinate_format_type));
        formatAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoice);
        formatSpinner.setAdapter(formatAdapter);
        // The stored type is also the row index; for example, 2 selects the third row.
        formatSpinner.setSelection(startCoordinateType);
        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                preferences.putCoordinateType(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        RadioGroup unitGroup = findViewById(R.id.unit_group);
        // Any stored unit other than the metric string checks the mile/foot button.
        unitGroup.check(startMeasureUnit.equals(getString(R.string.unit_metric)) ? R.id.unit_metric_rb : R.id.unit_mile_foot_rb);
        unitGroup.setOnCheckedChangeListener((group, checkedId) ->
                preferences.putMeasureUnit(getString(checkedId == R.id.unit_metric_rb ? R.string.unit_metric : R.string.unit_mile_foot)));

        CheckBox hideZoom = findViewById(R.id.hide_zoom_checkbox);
        hideZoom.setChecked(preferences.getZoomOptionHide());
        hideZoom.setOnCheckedChangeListener((button, isChecked) -> preferences.putZoomOptionHide(isChecked));

        Button consentButton = findViewById(R.id.eu_consent_button);
        // The button is shown only when the stored flag says consent is needed.
        consentButton.setVisibility(preferences.getNeedAdmobEUConsent() ? View.VISIBLE : View.GONE);
        consentButton.setOnClickListener(view -> {
            euConsent = true;
            // Leaves at once so the main screen receives EU_CONSENT as true.
            backMainActivity();
        });

        compassItems = new ArrayList<>();
        for (int theme : COMPASS_THEMES) {
            compassItems.add(new CompassItem(theme));
        }
        compassThemeAdapter = new CompassThemeAdapter(context, compassItems);
        GridView themeGrid = findViewById(R.id.compass_theme_grid);
        themeGrid.setAdapter(compassThemeAdapter);
        themeGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        // Marks the stored theme's cell as checked; the index is a position in COMPASS_THEMES.
        themeGrid.setItemChecked(preferences.getThemeIndex(), true);
        themeGrid.setOnItemClickListener((parent, view, position, id) -> indexCompassTheme(position));
    }

    @Override
    public void indexCompassTheme(int pos) {
        preferences.putThemeIndex(pos);
        // Stores both the position, used to mark the grid, and the theme's drawable id.
        preferences.putThemeId(compassThemeAdapter.getItem(pos).getCompassId());
    }

    /**
     * Returns to the main screen with a flag for each setting it has to apply again.
     */
    @Override
    public void backMainActivity() {
        Intent intent = new Intent();
        // Each flag is true only if the current stored value differs from the one read in
        // onCreate.
        intent.putExtra("CHANGE_COORDINATE_FORMAT", preferences.getCoordinateType() != startCoordinateType);
        intent.putExtra("CHANGE_MEASURE_UNIT", !preferences.getMeasureUnit().equals(startMeasureUnit));
        intent.putExtra("EU_CONSENT", euConsent);
        setResult(RESULT_OK, intent);
        super.backMainActivity();
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through backMainActivity so the result is set before the screen
        // finishes.
        backMainActivity();
    }
}
