/*
 * Runs one of three background jobs chosen by type. Type 0 reads device contacts for the search
 * fragment's static cache, type 1 runs purchase verification and reports its result code, and any
 * other type looks up the city from IP geolocation services for the top widget. As an AsyncTask,
 * doInBackground does the blocking work off the main thread and hands its result to onPostExecute,
 * whose branch for the same type updates the user interface. The target is cast per type to
 * SearchFragment, Context, or a CacheHelper whose value is the TopWidgetFragment.
 */
package app.home;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.color2.OrbitUtils;
import app.launcher.recent.ItemInfo;
import app.net.CacheHelper;
import app.orbit.ui.TopWidgetFragment;
import zennotec.launcher.evviro.R;
import license.PurchaseVerifier;
import tracking.Tracker;
import verification.HardFailure;
import verification.SoftFailure;
import app.net.OutsideAddress;

public final class LocationFetchTask extends AsyncTask {
    public final int type;
    public final Object target;

    public LocationFetchTask(Context context, callback.LocationCallback locationCallback) {
        // This constructor always makes a type 1 task with the context as its target.
        this.type = 1;
        this.target = context;
    }

    public LocationFetchTask(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    private void clearState() {
    }

    // Reads the "city" field of a JSON IP-geolocation response; null on failure or blank value.
    public static String fetchCityFromUrl(String apiUrl) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            // Connect and read each time out after 5000 ms; any failure, including a timeout, is
            // logged and yields null.
            connection = (HttpURLConnection) new URL(OutsideAddress.of(apiUrl)).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");

            // Only status 200 is read, and any other status falls through to the final null. A
            // city that is missing, empty or only whitespace, such as "  ", also gives null, so
            // callers test a single value.
            if (connection.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder result = new StringBuilder();
                for (String line; (line = reader.readLine()) != null; ) {
                    result.append(line);
                }
                reader.close();
                JSONObject json = new JSONObject(result.toString());
                String city = json.optString("city", null);
                return (city == null || city.trim().isEmpty()) ? null : city;
            }
        } catch (Exception e) {
            Log.e("IpLocationFetcher", "Failed: " + apiUrl + " " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        switch (this.type) {
            case 0:
                String[] strArr = (String[]) objArr;
                SearchFragment searchFragment = (SearchFragment) this.target;
                Context context = searchFragment.context;
                ArrayList arrayList = new ArrayList();
                // Contacts are queried only when the static cache exists; otherwise an empty list
                // is returned.
                if (SearchFragment.contactResultsCache != null) {
                    Log.e("contanct method called", "=======================");
                    Cursor cursorQuery = null;
                    try {
                        // The sort order puts the user's own profile first, then contacts with a
                        // phone number.
                        cursorQuery = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "IS_USER_PROFILE DESC,HAS_PHONE_NUMBER DESC");
                        int columnIndex = cursorQuery.getColumnIndex("display_name");
                        int columnIndex2 = cursorQuery.getColumnIndex("photo_thumb_uri");
                        int columnIndex3 = cursorQuery.getColumnIndex("_id");
                        int columnIndex4 = cursorQuery.getColumnIndex("starred");
                        int columnIndex5 = cursorQuery.getColumnIndex("times_contacted");
                        while (cursorQuery.moveToNext()) {
                            // Each row maps into an ItemInfo: id into timestamp, display name into
                            // title, photo thumbnail URI into subtitle, starred into width and
                            // times contacted into height.
                            ItemInfo itemInfo = new ItemInfo();
                            itemInfo.timestamp = cursorQuery.getLong(columnIndex3);
                            itemInfo.title = cursorQuery.getString(columnIndex);
                            itemInfo.subtitle = cursorQuery.getString(columnIndex2);
                            itemInfo.width = cursorQuery.getInt(columnIndex4);
                            itemInfo.height = cursorQuery.getInt(columnIndex5);
                            arrayList.add(itemInfo);
                        }
                        cursorQuery.close();
                        return arrayList;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return arrayList;
                    } finally {
                        if (cursorQuery != null && !cursorQuery.isClosed()) {
                            cursorQuery.close();
                        }
                    }
                }
                return arrayList;
            case 1:
                try {
                    // Returns 0 when verification passes; otherwise returns the code carried by
                    // the HardFailure or SoftFailure.
                    PurchaseVerifier.verify((Context) this.target);
                    return 0;
                } catch (HardFailure e2) {
                    return Integer.valueOf(e2.code);
                } catch (SoftFailure e3) {
                    return Integer.valueOf(e3.code);
                }
            default:
                // Try each IP geolocation service in turn, then strip diacritics from the city name
                String city = fetchCityFromUrl("https://ipapi.co/json/");
                if (city == null) {
                    city = fetchCityFromUrl("http://ip-api.com/json");
                }
                if (city == null) {
                    city = fetchCityFromUrl("https://geolocation-db.com/json/");
                }
                if (city == null) {
                    city = fetchCityFromUrl("https://ipinfo.io/json");
                }
                // All four lookups failed, so null goes to onPostExecute.
                if (city == null) {
                    return null;
                }
                // NFD splits an accented letter into a base letter and combining marks, and the
                // pattern deletes the marks, so São Paulo becomes Sao Paulo.
                return Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(Normalizer.normalize(city, Normalizer.Form.NFD)).replaceAll("");
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (this.type) {
            case 0:
                ArrayList arrayList = (ArrayList) obj;
                if (arrayList != null) {
                    // The cache contents are replaced, not merged, and then the recent adapter, if
                    // there is one, redraws.
                    SearchFragment.contactResultsCache.clear();
                    SearchFragment.contactResultsCache.addAll(arrayList);
                }
                SearchFragment searchFragment = (SearchFragment) this.target;
                androidx.recyclerview.widget.RecyclerView.Adapter adapterBase = searchFragment.recentAdapter;
                if (adapterBase != null) {
                    adapterBase.notifyDataSetChanged();
                    return;
                }
                return;
            case 1:
                Integer num = (Integer) obj;
                // A zero result only reports to the tracker. A non-zero code is first passed to
                // the purchase handler with the context and the tag "pi".
                if (num.intValue() == 0) {
                    Tracker.instance.report(null);
                    return;
                } else {
                    PurchaseVerifier.handler.report(num.intValue(), (Context) this.target, "pi");
                    Tracker.instance.report(null);
                    return;
                }
            default:
                String cityNormalized = (String) obj;
                // A null city, meaning every service failed, leaves the widget untouched.
                if (cityNormalized != null) {
                    // The name is normalised and stripped once more before it goes to
                    // saveCityAndFetch on the TopWidgetFragment held in the CacheHelper's value.
                    String cityFinal = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(Normalizer.normalize(cityNormalized, Normalizer.Form.NFD)).replaceAll("");
                    CacheHelper cacheHelper = (CacheHelper) this.target;
                    TopWidgetFragment topWidgetFragment = (TopWidgetFragment) cacheHelper.value;
                    if (cityFinal != null) {
                        topWidgetFragment.saveCityAndFetch(cityFinal);
                        return;
                    }
                    if (topWidgetFragment.isAdded() & (topWidgetFragment.context != null)) {
                        Context context = topWidgetFragment.context;
                        OrbitUtils.setWeatherCity(context, context.getString(R.string.res_0x7f1504c4_orbit_weather_disabled));
                        TopWidgetFragment.cityText.setText(topWidgetFragment.context.getString(R.string.res_0x7f1504c4_orbit_weather_disabled));
                        topWidgetFragment.fetchWeather(topWidgetFragment.context, OrbitUtils.getWeatherCity(topWidgetFragment.context));
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public void onPreExecute() {
        switch (this.type) {
            case 0:
                break;
            default:
                super.onPreExecute();
                break;
        }
    }

    @Override
    public void onProgressUpdate(Object[] objArr) {
        switch (this.type) {
            case 0:
                Void[] voidArr = (Void[]) objArr;
                break;
            default:
                super.onProgressUpdate(objArr);
                break;
        }
    }
}
