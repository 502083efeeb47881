/*
 * Looks up GPS coordinate rows for the children of one parent content and returns them nearest
 * first, keyed to a given location. The rows are limited to a square box around that location, to
 * one language, to one ordering value and to a set of categories. getInstance hands out one shared
 * DAO built on the application context. selectWithDistance builds the SQL with bound placeholders
 * and runs it through DatabaseHandler. It turns each cursor row into ContentValues and passes it
 * to the inherited initWithContentValues.
 */
package hu.jalmetra.myappstest.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.DAO.GpsCoordinatesDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.myappstest.MyApplicationContext;

import java.util.ArrayList;

public class MyGpsCoordinatesDAO extends GpsCoordinatesDAO {
    /**
     * Lazily created by getInstance. It is built from the application context, so the shared
     * instance never keeps an Activity alive.
     */
    static MyGpsCoordinatesDAO instance;

    public MyGpsCoordinatesDAO(Context context) {
        super(context);
    }

    public static MyGpsCoordinatesDAO getInstance(Context context) {
        if (instance == null) {
            instance = new MyGpsCoordinatesDAO(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<GpsCoordinates> selectWithDistance(int databaseId, String language, ArrayList<Integer> objetumTypes, Location locat, int sugar) {
        // The ordering value is put into the SQL as a literal, so only children linked with this
        // ordering are returned.
        int alapRendezes = MyApplicationContext.getAlapRendezes(databaseId, language);
        long start = System.currentTimeMillis();

        // bounding box around the location, scaled by the radius
        double kDist = 0.095;

        // Each bound is the location plus or minus kDist * sugar / 10 degrees. For example, with
        // sugar 10 the box reaches 0.095 degrees each way, and with sugar 20 it reaches 0.19.
        double latMin = locat.getLatitude() - kDist * sugar / 10;
        double latMax = locat.getLatitude() + kDist * sugar / 10;
        double lngMin = locat.getLongitude() - kDist * sugar / 10;
        // The query keeps rows inside this box and computes tav as the squared latitude difference
        // plus the squared longitude difference, in degrees. A point 0.03 away in latitude and
        // 0.04 away in longitude gets a tav of 0.0025, and ORDER BY tav puts it before farther
        // points. The %s is filled in later with the category placeholders.
        double lngMax = locat.getLongitude() + kDist * sugar / 10;

        //---------- driver ----------
        String driver = "SELECT gps_coordinates.*, " +

                "((gps_coordinates.gps_lat-" + locat.getLatitude() + ")*" +
                "(gps_coordinates.gps_lat-" + locat.getLatitude() + ")) + " +
                "((gps_coordinates.gps_lng-" + locat.getLongitude() + ")*" +
                "(gps_coordinates.gps_lng-" + locat.getLongitude() + ")) " +

                "AS tav, " +
                "gps_coordinates.gps_lat, " +
                "gps_coordinates.gps_lng " +

                "FROM content, gps_coordinates, content_to_content, content_to_category " +
                "WHERE gps_coordinates.content_id = content_to_content.child_id " +
                "AND content.id = content_to_content.child_id " +
                "AND content_to_content.child_id = content_to_category.content " +
                "AND gps_coordinates.lang = ? AND content_to_content.parent_id = ? " +
                "AND content_to_content.ordering = " + alapRendezes + " " +
                "AND gps_coordinates.gps_lat BETWEEN " + latMin + " AND " + latMax + " " +
                "AND gps_coordinates.gps_lng BETWEEN " + lngMin + " AND " + lngMax + " " +
                "AND content_to_category.category IN (%s) " +
                "ORDER BY tav";

        // The parameter order must match the ? marks in the SQL: language, then databaseId as
        // text, then each category in list order.
        ArrayList<String> params = new ArrayList<>();
        params.add(language);
        params.add(Integer.toString(databaseId));

        if (objetumTypes.size() == 0) {
            // An empty IN () list is invalid SQL, so -1 is added as a placeholder category that
            // gives the clause one value.
            objetumTypes.add(-1);
        }

        for (Integer i : objetumTypes) {
            params.add(Integer.toString(i));
        }

        //---------- categories ----------
        String categories = Toolkit.repeatString("?,", objetumTypes.size());
        // This drops the trailing comma. Three categories give "?,?,?," and that becomes "?,?,?".
        categories = categories.substring(0, categories.length() - 1);

        // The -1 added above is taken out again, after its parameter was already collected, so the
        // caller's list comes back without it.
        objetumTypes.remove((Integer) (-1));

        //---------- complete the SQL with the categories in the IN condition ----------
        String sql = String.format(driver, categories);

        Log.d("GpsCoordinatesDAO", Toolkit.getSqlForLogging(sql, params));

        ArrayList<GpsCoordinates> list = new ArrayList<>();

        //---------- connecting the database ----------
        Cursor c = null;
        DatabaseHandler dbh = null;
        try {
            dbh = DatabaseHandler.getInstance(getContext()).open();
            c = dbh.rawQuery(sql, params.toArray(new String[params.size()]));

            // With no matching rows the loop is skipped and an empty list is returned.
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();

                while (!c.isAfterLast()) {
                    ContentValues cv = Toolkit.convertToContentValues(c);
                    list.add(initWithContentValues(cv));
                    c.moveToNext();
                }
            }

        } catch (Exception e) {
            // Any failure is only logged, and whatever rows were already added are still returned.
            e.printStackTrace();
            Log.e("GpsCoordinatesDAO", e.getMessage());
        } finally {
            // The cursor is closed before the handler it came from, on both success and failure.
            if (c != null)
                c.close();
            if (dbh != null)
                dbh.close();
        }


        // The elapsed time and the result count are written to the debug log.
        long end = System.currentTimeMillis();
        Log.d("GpsCoordinatesDAO", "ms: " + (end - start));
        Log.d("GpsCoordinatesDAO", "result size: " + list.size());

        return list;
    }
}
