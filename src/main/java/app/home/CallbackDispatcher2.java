/*
 * Routes many unrelated callbacks through one class, so a single object can stand in for any of
 * the listener interfaces it implements: UI widgets, Volley responses, Play services tasks and
 * dialogs. Each instance carries an untyped target, an untyped payload and an integer kind, all
 * fixed at construction. Each callback casts target and, where it uses it, payload to the types
 * that callback expects, so the creator must pair them correctly or a ClassCastException follows.
 * Only onLetterSelected and onResponse read kind, to choose between two branches; the other
 * callbacks ignore it. The weather branch of onResponse also writes its result into static fields
 * of i.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Trace;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.AlphabetIndexView;
import app.backup.AppUtils;
import app.backup.LetterSelectionListener;
import app.backup.StateRecord;
import app.category.view.ContactAdapter;
import app.category.view.CategoryEntry;
import app.category.view.SelectionCallback;
import app.color2.AppListLoader;
import app.color2.OrbitUtils;
import app.color2.SettingsAction;
import app.icons.FrameExtractor;
import app.icons.TaggedHolder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import app.launcher.premium.SelectionListener;
import app.launcher.premium.UiTask;
import app.launcher.recent.OnPositionSelectedListener;
import app.pulse.controls.OrientationViews;
import app.pulse.controls.PrimeDialog;
import app.weather.widget.DayForecast;
import app.weather.widget.HourForecast;
import app.weather.widget.WeatherData;
import app.weather.widget.WeatherListener;
import teldaren.showcase.ListCallback;
import teldaren.showcase.ShowcaseView;
import orbit.timezone.LocationInfo;
import orbit.timezone.PlaceResult;
import orbit.timezone.TimeZonePicker;
import orbit.timezone.ZoneUtils;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.housead.AdItemMarker;
import zennotec.launcher.evviro.ui.MainActivity;
import zennotec.launcher.evviro.ui.activities.PremiumThemePreviewActivity;
import zennotec.launcher.evviro.ui.settings.BackupActivity;

import com.google.android.gms.internal.play_billing.i;
import com.google.firebase.FirebaseCommonRegistrar;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CallbackDispatcher2 implements
		 LetterSelectionListener, com.android.volley.Response.Listener,
		OnPositionSelectedListener, OnSuccessListener, OnCompleteListener, ListCallback,
		AdItemMarker, SelectionListener, SelectionCallback {
	/**
	 * The object each callback acts on, cast per method: an activity, adapter, picker, extractor
	 * or view.
	 */
	public final Object target;
	/**
	 * 1 selects app-list scrolling in onLetterSelected and 7 selects weather parsing in
	 * onResponse; any other value takes the default branch of each.
	 */
	public final int kind;
	/**
	 * Second context value, cast per method, for example a RecyclerView, a View, a location
	 * string, a Uri or a File.
	 */
	public final Object payload;
	public CallbackDispatcher2 (Object target, int kind, Object payload) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}
	@Override
	public void deliver (List list) {
		// When the activity is finishing or destroyed, the list is not pushed into its view.
		Activity activity = (androidx.appcompat.app.AppCompatActivity) this.target;
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			((ShowcaseView) this.payload).setItems(list);
		}
	}
	@Override
	public void onLetterSelected (String letter) {
		Object recycler = this.payload;
		Object holder = this.target;
		switch (this.kind) {
			case 1: {
				// Kind 1 scans linearly for the first app whose label starts with the letter,
				// ignoring case; null or empty labels are skipped. With labels "maps" and "Notes"
				// and letter "n", the letter becomes "N" and index 1 matches.
				ArrayList items = ((AppListAdapter2) holder).items;
				int index;
				// A match breaks out of this labelled block past the assignment of -1, so index
				// keeps the match.
				search: {
					if (items != null && !items.isEmpty()) {
						String upperLetter = letter.toUpperCase();
						for ( index = 0; index < items.size(); ++index) {
							String label = ((AppListLoader) items.get(index)).label;
							if (label != null && !label.isEmpty() && String.valueOf(label.charAt(0)).toUpperCase().equals(upperLetter))
								break search;
						}
					}
					// Reached only for a null or empty list or when no label matches; -1 then
					// suppresses scrolling.
					index = -1;
				}
				// Offset 0 puts the matched row at the top of the visible list.
				if (index != -1)
					((LinearLayoutManager) ((RecyclerView) recycler).getLayoutManager()).scrollToPositionWithOffset(index, 0);
				return;
			}
			default: {
				// For contacts, the result is the first entry whose upper-cased title sorts at or
				// after the letter, which lands on the letter's section only when entries are in
				// title order. With titles "ALICE", "BOB", "DAVE" and letter "c": "BOB" sorts
				// before "C" and "DAVE" after it, so position is 2.
				ContactAdapter adapter = (ContactAdapter) holder;
				String upperLetter = letter.toUpperCase();
				int position;
				// "#" jumps straight to position 0 without scanning, even when the list is empty.
				if (!upperLetter.equals("#")) {
					// first entry at or after the selected letter, -1 when none
					for ( position = 0; position < ((ArrayList) adapter.entries).size(); ++position) {
						if (((CategoryEntry) ((ArrayList) adapter.entries).get(position)).title.toUpperCase().compareTo(upperLetter) >= 0)
							break;
					}
					// When no title sorts at or after the letter, or there are no entries,
					// position ends equal to size and becomes -1, so nothing scrolls.
					if (position >= ((ArrayList) adapter.entries).size())
						position = -1;
				} else
					position = 0;
				if (position != -1)
					((LinearLayoutManager) ((RecyclerView) recycler).getLayoutManager()).scrollToPositionWithOffset(position, 0);
				return;
			}
		}
	}
	@Override
	public void onPositionSelected (int position) {
		// The selected position goes unchanged to OrbitUtils.setPulseColor; the card view and the
		// overlay are then redrawn for the same context.
		Context context = (Context) this.target;
		OrbitUtils.setPulseColor(context, position);
		OrientationViews.applyCardBackground(context, (View) this.payload);
		HomeFragment2.refreshOverlay(context);
	}
	@Override
	public void onResponse (Object response) {
		Object payload = this.payload;
		Object target = this.target;
		switch (this.kind) {
			case 7: {
				// Kind 7 builds a WeatherData from the response. getJSONObject and getJSONArray
				// throw when "location", "current", "forecast" or "forecastday" is missing, which
				// lands in the catch and reports failure. Each opt call falls back to its given
				// default instead: 0, "", or 1 for is_day.
				JSONObject json = (JSONObject) response;
				WeatherData weather;
				try {
					weather = new WeatherData();
					JSONObject locationJson = json.getJSONObject("location");
					weather.locationName = locationJson.optString("name", "");
					weather.region = locationJson.optString("region", "");
					weather.country = locationJson.optString("country", "");
					weather.timeZoneId = locationJson.optString("tz_id", "");
					JSONObject currentJson = json.getJSONObject("current");
					weather.tempC = (float) currentJson.optDouble("temp_c", 0.0D);
					weather.feelsLikeC = (float) currentJson.optDouble("feelslike_c", 0.0D);
					weather.isDay = (currentJson.optInt("is_day", 1) == 1);
					weather.humidity = currentJson.optInt("humidity", 0);
					weather.windKph = (float) currentJson.optDouble("wind_kph", 0.0D);
					weather.windDir = currentJson.optString("wind_dir", "");
					weather.windDegree = currentJson.optInt("wind_degree", 0);
					weather.gustKph = (float) currentJson.optDouble("gust_kph", 0.0D);
					weather.pressureMb = (float) currentJson.optDouble("pressure_mb", 0.0D);
					weather.cloud = currentJson.optInt("cloud", 0);
					weather.uv = (float) currentJson.optDouble("uv", 0.0D);
					weather.visibilityKm = (float) currentJson.optDouble("vis_km", 0.0D);
					weather.precipMm = (float) currentJson.optDouble("precip_mm", 0.0D);
					weather.dewPointC = (float) currentJson.optDouble("dewpoint_c", 0.0D);
					weather.wetBulbC = (float) currentJson.optDouble("wetbulb_c", 0.0D);
					weather.heatIndexC = (float) currentJson.optDouble("heatindex_c", 0.0D);
					weather.chanceOfRain = currentJson.optInt("chance_of_rain", 0);
					weather.lastUpdated = currentJson.optString("last_updated", "");
					weather.lastUpdatedEpoch = currentJson.optLong("last_updated_epoch", 0L);
					weather.shortRad = (float) currentJson.optDouble("short_rad", 0.0D);
					weather.dni = (float) currentJson.optDouble("dni", 0.0D);
					weather.gti = (float) currentJson.optDouble("gti", 0.0D);
					// "condition" and "air_quality" are optional; when either is absent, its
					// fields are not assigned here.
					JSONObject conditionJson = currentJson.optJSONObject("condition");
					if (conditionJson != null) {
						weather.conditionText = conditionJson.optString("text", "");
						weather.conditionIcon = i.a(conditionJson.optString("icon", ""));
					}
					JSONObject airJson = currentJson.optJSONObject("air_quality");
					if (airJson != null) {
						weather.airQuality = i.j(airJson);
						weather.usEpaIndex = airJson.optInt("us-epa-index", 0);
						weather.gbDefraIndex = airJson.optInt("gb-defra-index", 0);
						weather.pm25 = (float) airJson.optDouble("pm2_5", 0.0D);
						weather.pm10 = (float) airJson.optDouble("pm10", 0.0D);
						weather.o3 = (float) airJson.optDouble("o3", 0.0D);
						weather.no2 = (float) airJson.optDouble("no2", 0.0D);
						weather.so2 = (float) airJson.optDouble("so2", 0.0D);
						weather.co = (float) airJson.optDouble("co", 0.0D);
					}
					weather.parsedExtras = i.r(json);
					JSONObject forecast = json.getJSONObject("forecast");
					JSONArray forecastDays = forecast.getJSONArray("forecastday");
					// One slot per forecastday entry, filled at index d inside the loop, while
					// every day's hours are flattened in order into allHours.
					weather.days = new HourForecast[forecastDays.length()];
					ArrayList allHours = new ArrayList<>();
					for (int d = 0; d < forecastDays.length(); ++d) {
						String dayLabel;
						JSONObject day = forecastDays.getJSONObject(d);
						HourForecast forecastDay = new HourForecast();
						forecastDay.dayLabel = "";
						forecastDay.icon = "";
						forecastDay.sunrise = "";
						String date = day.optString("date", "");
						// The date is parsed with a fixed US pattern and reformatted as the
						// abbreviated weekday in the device locale, upper-cased. A missing or
						// malformed date makes parse throw, and the label stays empty.
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
							Date parsedDate = sdf.parse(date);
							if (parsedDate != null)
								dayLabel = (new SimpleDateFormat("EEE", Locale.getDefault())).format(parsedDate).toUpperCase(Locale.getDefault());
							else
								dayLabel = "";
						} catch (Exception ex) {
							dayLabel = "";
						}
						forecastDay.dayLabel = dayLabel;
						JSONObject dayData = day.getJSONObject("day");
						forecastDay.maxTempC = (float) dayData.optDouble("maxtemp_c", 0.0D);
						forecastDay.minTempC = (float) dayData.optDouble("mintemp_c", 0.0D);
						forecastDay.chanceOfRain = dayData.optInt("daily_chance_of_rain", 0);
						dayData.optDouble("avgtemp_c", 0.0D);
						dayData.optDouble("uv", 0.0D);
						dayData.optDouble("totalprecip_mm", 0.0D);
						JSONObject dayCondition = dayData.optJSONObject("condition");
						if (dayCondition != null) {
							dayCondition.optString("text", "");
							forecastDay.icon = i.a(dayCondition.optString("icon", ""));
						}
						JSONObject astro = day.optJSONObject("astro");
						if (astro != null) {
							forecastDay.sunrise = astro.optString("sunrise", "");
							String sunset = astro.optString("sunset", "");
							// Only the first forecast day supplies sunrise, sunset and moon data
							// to the top-level record.
							if (d == 0) {
								weather.sunrise = forecastDay.sunrise;
								weather.sunset = sunset;
								weather.moonrise = astro.optString("moonrise", "");
								weather.moonset = astro.optString("moonset", "");
								weather.moonPhase = astro.optString("moon_phase", "");
								String moonIllum = astro.optString("moon_illumination", "");
								// An illumination of "57" becomes "57%"; an empty value stays
								// empty, so no lone percent sign appears.
								weather.moonIllumination = moonIllum.isEmpty() ? "" : (moonIllum + "%");
								weather.isMoonUp = (astro.optInt("is_moon_up", 0) == 1);
							}
						}
						// A day without an "hour" array adds no hours, and null entries inside the
						// array are skipped.
						JSONArray hours = day.optJSONArray("hour");
						if (hours != null)
							for (int h = 0; h < hours.length(); h++) {
								JSONObject hourData = hours.optJSONObject(h);
								if (hourData != null) {
									DayForecast hf = new DayForecast();
									hf.time = "";
									hf.icon = "";
									hf.timeEpoch = hourData.optLong("time_epoch", 0L);
									hf.time = hourData.optString("time", "");
									hf.tempC = (float) hourData.optDouble("temp_c", 0.0D);
									hourData.optInt("is_day", 1);
									hf.chanceOfRain = hourData.optInt("chance_of_rain", 0);
									hourData.optDouble("precip_mm", 0.0D);
									hf.uv = (float) hourData.optDouble("uv", 0.0D);
									hourData.optDouble("wind_kph", 0.0D);
									hourData.optInt("humidity", 0);
									JSONObject hourCondition = hourData.optJSONObject("condition");
									if (hourCondition != null) {
										hourCondition.optString("text", "");
										hf.icon = i.a(hourCondition.optString("icon", ""));
									}
									JSONObject hourAirQuality = hourData.optJSONObject("air_quality");
									if (hourAirQuality != null)
										hf.airQuality = i.j(hourAirQuality);
									allHours.add(hf);
								}
							}
						weather.days[d] = forecastDay;
					}
					// fromForecast is called only after both days and hours are filled.
					weather.hours = (DayForecast[]) allHours.toArray(new DayForecast[0]);
					weather.fromForecast();
				} catch (Exception ex) {
					// Any exception raised in the parse, including one from fromForecast, sets
					// weather to null, so the listener gets onLoadFailed rather than a partly
					// filled record.
					Log.e("OrbitWeatherRepo", "parse error: " + ex.getMessage());
					weather = null;
				}
				WeatherListener listener = (WeatherListener) target;
				if (weather == null) {
					listener.onLoadFailed();
				} else {
					// savedReading is copied only when i.e is not NaN and i.f begins with the
					// lower-cased payload plus "|"; payload "Lyon" requires the prefix "lyon|".
					// The record, the current time and the payload are then stored in i before the
					// listener is called.
					if (!Float.isNaN(i.e) && i.f.startsWith(((String) payload).toLowerCase(Locale.US) + "|"))
						weather.savedReading = i.e;
					i.b = weather;
					i.c = System.currentTimeMillis();
					i.d = (String) payload;
					listener.onWeatherLoaded(weather);
				}
				return;
			}
			// Any other kind posts a UiTask of kind 5, carrying the JSON and the URI string, to
			// the activity's UI thread.
			default:{
				JSONObject json = (JSONObject) response;
				Activity activity = (PremiumThemePreviewActivity) target;
				String uri = (String) payload;
				activity.runOnUiThread(new UiTask(activity, json, uri, 5));
				return;
			}
		}
	}
	public void onQueryResult (String query) {
		// confirmed is cleared even when the picker is no longer showing and nothing else happens.
		TimeZonePicker picker = (TimeZonePicker) this.target;
		picker.confirmed = false;
		if (picker.showing) {
			PlaceResult place = (PlaceResult) this.payload;
			LocationInfo info = ZoneUtils.makeCustom(query, place.name);
			// When makeCustom returns null, the label becomes the custom-zone string built from
			// the place name and the picker redraws; otherwise the resolved location is selected.
			if (info == null) {
				Object[] formatArgs = new Object[]{place.name};
				picker.currentZoneLabel = picker.context.getString(R.string.str_custom_zone_item, formatArgs);
				picker.refresh();
			} else
				picker.onPlaceSelected(info);
		}
	}
	@Override
	public void onSuccess (Object o) {
		AppUpdateInfo info = (AppUpdateInfo) o;
		FrameExtractor extractor = (FrameExtractor) this.target;
		// Install status 11 is InstallStatus.DOWNLOADED in Play Core, so an update that is already
		// downloaded is completed. Availability 2 or 3 tries update type 0 (flexible) before type
		// 1 (immediate); when neither applies, the payload action runs instead.
		if (info.installStatus() == 11) {
			extractor.completeUpdate();
		} else {
			boolean updateAvailable = info.updateAvailability() == 2 || info.updateAvailability() == 3;
			if (updateAvailable && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(0))) {
				extractor.startUpdate(info, 0);
			} else if (updateAvailable && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1))) {
				extractor.startUpdate(info, 1);
			} else {
				((SettingsAction) this.payload).run();
			}
		}
	}
	@Override
	public void onSelected (String query) {
		// 0 and 8 are View.VISIBLE and View.GONE, so the alphabet index shows only while the query
		// is null.
		int v = query == null ? 0 : 8;
		((AlphabetIndexView) this.target).setVisibility(v);
		ContactAdapter adapter = (ContactAdapter) this.payload;
		adapter.filterQuery = query;
		adapter.applyFilter();
	}
	@Override
	public void onComplete (Task task) {
		// Kind 11: the review flow request of TaskRunnable kind 5.
		boolean successful = task.isSuccessful();

		MainActivity activity = (MainActivity) this.target;

		// When the review-info task fails, the store page is opened instead of the in-app review.
		if (successful) {
			ReviewInfo info = (ReviewInfo) task.getResult();

			AppUtils.requestInAppReview(activity, (ReviewManager) this.payload, info);
		} else {
			AppUtils.openStorePage(activity);
		}
	}
	public void showBackupNotification (StateRecord r, int resultCode) {
		BackupActivity activity = (BackupActivity) this.target;
		// setBusy is cleared first, so it runs on both the failure and the success path.
		activity.setBusy(0, false, 0);
		// A nonzero result code shows the result dialog; a zero code shows the completion dialog
		// only while the activity is not gone.
		if (resultCode != 0) {
			activity.showResultDialog(resultCode);
		} else if (!activity.isActivityGone()) {
			Object name = r.token;
			// A null or empty token is shown as "—" in the message.
			if (name == null || ((String) name).isEmpty())
				name = "—";
			PrimeDialog dialog = new PrimeDialog(activity);
			dialog.setTitle(R.string.str_backup_complete_title);
			// The message is filled with the record's timestamp in the device's medium date format
			// and with the name; the "view" button runs DispatchTask kind 23 with the payload Uri.
			Object[] formatArgs = new Object[]{DateFormat.getMediumDateFormat(activity).format(new Date(r.timestampMillis)), name};
			dialog.message = activity.getString(R.string.str_backup_complete_message, formatArgs);
			dialog.setSecondaryLabel(R.string.text_ok);
			dialog.setConfirmAction(R.string.text_view, new DispatchTask(activity, 23, (Uri) this.payload));
			dialog.highlighted = true;
			dialog.buildDialog();
		}
	}
	@Override
	public void onSelectionChanged (boolean isVisible, boolean hasSelection) {
		// Passes both flags, together with the File payload, to the preview activity's apply
		// dialog.
		PremiumThemePreviewActivity activity = (PremiumThemePreviewActivity) this.target;
		activity.showApplyDialog((File) this.payload, isVisible, hasSelection);
	}
}
