/*
 * Runs one of three jobs, picked by type, on whatever thread executes it. Type 0 fetches up to
 * eight DuckDuckGo autocomplete phrases for a query and posts them back through the fragment's
 * activity on the UI thread. Type 4 applies a typeface and style to a TextView, and any other type
 * forwards an error code and message to a biometric authentication callback. Each job reads its
 * inputs from the three generic fields, so the caller must pick a constructor whose argument order
 * matches the types that job casts to.
 */
package app.home;

import android.app.Notification;
import android.content.Intent;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.foreground.SystemForegroundService;


import app.task.TaskRunner;
import androidx.biometric.BiometricPrompt;


import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import app.net.OutsideAddress;

/**
 * Field roles by type: 0 takes first as the SearchFragment and third as the query String; 4 takes
 * first as the Typeface, second as the style and third as the TextView; any other type takes first
 * as the callback, second as the error code and third as the message.
 */
public final class DeferredTask implements Runnable {
    public final int type;
    public final Object first;
    public final int second;
    public final Object third;

    public DeferredTask(Object obj, int i, Object obj2, int i4) {
        this.type = i4;
        this.first = obj;
        this.second = i;
        this.third = obj2;
    }

    public DeferredTask(Object obj, Object obj2, int i, int i4) {
        this.type = i4;
        this.first = obj;
        this.third = obj2;
        this.second = i;
    }

    /**
     * The boolean is never read; it only picks this overload, which swaps the first two arguments,
     * so obj becomes third and obj2 becomes first.
     */
    public DeferredTask(Object obj, Object obj2, int i, int i4, boolean z) {
        this.type = i4;
        this.third = obj;
        this.first = obj2;
        this.second = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Loop index for the phrase scan in case 0; it starts at zero.
        int i = 0;
        int i4 = this.second;
        Object obj = this.first;
        Object obj2 = this.third;
        switch (this.type) {
            case 0:
                // Fetch up to 8 search suggestions and hand them to the UI thread
                String str = (String) obj2;
                SearchFragment searchFragment = (SearchFragment) obj;
                ArrayList arrayList = new ArrayList();
                HttpURLConnection httpURLConnection = null;
                try {
                    // Encodes the query as UTF-8 so spaces and symbols survive in the query
                    // string, for example "new york" becomes "new+york".
                    String encode = URLEncoder.encode(str, "UTF-8");
                    httpURLConnection = (HttpURLConnection) new URL(OutsideAddress.of("https://duckduckgo.com/ac/?q=" + encode + "&type=list")).openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    // Both timeouts are 3.5 seconds, which bounds how long this worker can block
                    // on a slow network.
                    httpURLConnection.setConnectTimeout(3500);
                    httpURLConnection.setReadTimeout(3500);
                    httpURLConnection.setRequestProperty("Accept", "application/json");
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    try {
                        StringBuilder sb = new StringBuilder();
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine == null) {
                                break;
                            }
                            sb.append(readLine);
                        }
                        // The whole body is read into one string before parsing because JSONArray
                        // needs the complete text.
                        JSONArray jSONArray = new JSONArray(sb.toString());
                        // The LinkedHashSet drops duplicate phrases but keeps their first-seen
                        // order, and the size check stops the scan once eight distinct phrases are
                        // held.
                        LinkedHashSet linkedHashSet = new LinkedHashSet();
                        while (i < jSONArray.length() && linkedHashSet.size() < 8) {
                            JSONObject optJSONObject = jSONArray.optJSONObject(i);
                            if (optJSONObject != null) {
                                // Blank or missing phrases trim to "" and are skipped, so
                                // whitespace-only entries never reach the list.
                                String trim = optJSONObject.optString("phrase", "").trim();
                                if (!trim.isEmpty()) {
                                    linkedHashSet.add(trim);
                                }
                            }
                            i++;
                        }
                        // If no object held a phrase, the body is read in the other shape, where
                        // element 1 is a plain array of suggestion strings. For example,
                        // ["cat",["cats","catan"]] yields "cats" and "catan".
                        if (linkedHashSet.isEmpty() && jSONArray.length() > 1) {
                            JSONArray optJSONArray = jSONArray.optJSONArray(1);
                            if (optJSONArray != null) {
                                for (int i5 = 0; i5 < optJSONArray.length() && linkedHashSet.size() < 8; i5++) {
                                    String trim2 = optJSONArray.optString(i5, "").trim();
                                    if (!trim2.isEmpty()) {
                                        linkedHashSet.add(trim2);
                                    }
                                }
                            }
                        }
                        // arrayList is filled only after a full parse. Any exception before this
                        // point leaves it empty, so the UI still gets a callback, just with no
                        // suggestions.
                        arrayList.addAll(linkedHashSet);
                        try {
                            bufferedReader.close();
                        } catch (Exception unused) {
                        }
                    } catch (Throwable th) {
                        try {
                            bufferedReader.close();
                        } catch (Exception unused2) {
                        }
                        throw th;
                    }
                } catch (Exception unused3) {
                } catch (Throwable th2) {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    throw th2;
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                // A fragment that has been detached returns no activity, so the result is simply
                // dropped rather than posted.
                if (searchFragment.getActivity() != null) {
                    searchFragment.getActivity().runOnUiThread(new TaskRunner(this, arrayList, 3, false));
                    return;
                }
                return;
            case 4:
                ((TextView) obj2).setTypeface((Typeface) obj, i4);
                return;
            default:
                ((BiometricPrompt.AuthenticationCallback) obj).onAuthenticationError(i4, (CharSequence) obj2);
                return;
        }
    }
}
