/*
 * Robolectric tests of Utilitys' coordinate formatting, parsing, range checks and distance text,
 * plus the way StreamUtils handles a stream that fails. setUp resets AppState and keeps the
 * application context. format calls getFormattedLocationInDegree with a grid-permission flag and a
 * style number, where 0 is decimal, 1 is degrees with decimal minutes, 2 is degrees, minutes and
 * seconds, 3 is UTM and 4 is MGRS; style 7 follows the stored coordinate type. The two grid
 * formats are checked by parsing them back to within one metre rather than by exact text.
 */
package com.cydevex.pro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cydevex.pro.AppState;
import com.cydevex.pro.R;
import com.cydevex.pro.model.MySharedPreferences;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilitysTest {
    /**
     * Six decimal places, so style 0 can show the value unchanged.
     */
    private static final LatLng EIFFEL = new LatLng(48.85837, 2.294481);
    private Context context;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private String format(LatLng point, boolean gridAllowed, int style) {
        return Utilitys.getFormattedLocationInDegree(context, point, gridAllowed, style);
    }

    @Test
    public void onePointInEveryFormatAndGridFormatsParseBackWithinAMetre() throws Exception {
        assertEquals("48.858370, 2.294481", format(EIFFEL, false, 0));
        // Minutes are the fraction times 60: 0.85837 × 60 = 51.5022 and 0.294481 × 60 = 17.66886,
        // shown as 17.6689.
        assertEquals("N 48° 51.5022', E 2° 17.6689'", format(EIFFEL, false, 1));
        // Seconds come from the leftover minutes: 0.5022 × 60 = 30.132, giving 30.13, and 0.66886
        // × 60 = 40.13.
        assertEquals("N 48° 51' 30.13\", E 2° 17' 40.13\"", format(EIFFEL, false, 2));

        String utm = format(EIFFEL, true, 3);
        // The UTM zone is floor((2.294481 + 180) / 6) + 1 = 31; N because the latitude is north of
        // the equator.
        assertTrue(utm, utm.startsWith("31 N "));
        double[] fromUtm = Utilitys.latLonFromUtm(utm);
        assertTrue(SphericalUtil.computeDistanceBetween(EIFFEL, new LatLng(fromUtm[0], fromUtm[1])) < 1);

        String mgrs = format(EIFFEL, true, 4);
        // 31 is the same UTM zone; U is the MGRS latitude band that covers 48° to 56° N.
        assertTrue(mgrs, mgrs.startsWith("31UDQ"));
        double[] fromMgrs = Utilitys.latLonFromMgrs(mgrs);
        assertTrue(SphericalUtil.computeDistanceBetween(EIFFEL, new LatLng(fromMgrs[0], fromMgrs[1])) < 1);
    }

    @Test
    public void otherStylesFollowSettingsAndGridNeedsPermission() {
        MySharedPreferences.getInstance(context).putCoordinateType(3);
        // With type 3 stored, style 7 gives UTM when grids are allowed; without permission it
        // falls back to plain decimal.
        assertEquals(format(EIFFEL, true, 3), format(EIFFEL, true, 7));
        assertEquals("48.858370, 2.294481", format(EIFFEL, false, 7));
        MySharedPreferences.getInstance(context).putCoordinateType(2);
        // The two-double overload takes no grid flag and gives the same text as style 2 without
        // grids.
        assertEquals(format(EIFFEL, false, 2), Utilitys.getFormattedLocationInDegree(context, EIFFEL.latitude, EIFFEL.longitude));
    }

    @Test
    public void southAndWestAreNegative() {
        // Degrees plus minutes / 60: 10 + 30/60 = 10.5 and 20 + 15/60 = 20.25, negated for S and
        // W.
        assertEquals(List.of(-10.5, -20.25), Utilitys.convertGPSPointToDecimal("S 10 30", "W 20 15"));
        assertEquals(List.of(10.5, 20.25), Utilitys.convertGPSPointToDecimal("N 10 30", "E 20 15"));
        // 0.856784 × 60 = 51.40704, giving 51.4070, and 0.210487 × 60 = 12.62922, giving 12.6292,
        // with S and W in place of signs.
        assertEquals("S 33° 51.4070', W 43° 12.6292'", format(new LatLng(-33.856784, -43.210487), false, 1));
    }

    @Test
    public void rangeAndSexagesimalChecksAtTheirEdges() {
        // Both limits are inclusive, and going past them by as little as 0.0001 fails.
        assertTrue(Utilitys.checkLatitude(90) && Utilitys.checkLatitude(-90));
        assertFalse(Utilitys.checkLatitude(90.0001) || Utilitys.checkLatitude(-90.0001));
        assertTrue(Utilitys.checkLongitude(180) && Utilitys.checkLongitude(-180));
        assertFalse(Utilitys.checkLongitude(180.0001));
        assertTrue(Utilitys.checkLatitude("90"));
        assertFalse(Utilitys.checkLatitude("91") || Utilitys.checkLongitude("x"));
        assertTrue(Utilitys.checkMinute("0") && Utilitys.checkMinute("59.99"));
        // Minutes must lie in [0, 60), and text that does not parse as a number is rejected.
        assertFalse(Utilitys.checkMinute("60") || Utilitys.checkMinute("-1") || Utilitys.checkSecond("abc"));
    }

    @Test
    public void distanceTextInBothUnits() {
        // No unit has been stored yet, so the output is imperial: 100 m × 3.28084 = 328.08, shown
        // as "328 ft"; 2000 m ÷ 1609.344 = 1.2427, shown as "1.24 mi".
        assertEquals("328 ft", Utilitys.formatDistance(context, "100"));
        assertEquals("1.24 mi", Utilitys.formatDistance(context, "2000"));
        MySharedPreferences.getInstance(context).putMeasureUnit(context.getString(R.string.unit_metric));
        assertEquals("250 m", Utilitys.formatDistance(context, "250"));
        // In metric, 250 stays in metres while 1500 switches to kilometres with two decimals.
        assertEquals("1.50 km", Utilitys.formatDistance(context, "1500"));
        assertEquals("3.17 km", Utilitys.CalculationByDistance(context, EIFFEL, new LatLng(48.860611, 2.337644)));
    }

    @Test(expected = IOException.class)
    public void aStreamThatFailsPartwayIsReportedNotCutShort() throws IOException {
        InputStream reset = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        };
        // The first stream yields "line one\n" and the second throws, so
        // convertInputStreamToString must pass the IOException on instead of returning the partial
        // text.
        StreamUtils.convertInputStreamToString(new SequenceInputStream(new ByteArrayInputStream("line one\n".getBytes()), reset));
    }
}
