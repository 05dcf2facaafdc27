/*
 * Runs a dialer screen where a search field, typed into through a 12-key keypad or the soft
 * keyboard, filters the device's contacts and ranks the matches. onCreate builds a DialerTheme,
 * binds and styles the views, moves the keypad into a side column on tablets, and attaches
 * listener objects that call back into this activity's public methods. Contacts reach the screen
 * through setContacts: first from MainActivity's cache, then from the background load that
 * loadContacts starts. setContacts stores allContacts and recentCalls and then re-runs
 * filterContacts on the current text. filterContacts rechecks the READ_CONTACTS permission on
 * every call and shows the permission prompt when it is missing.
 */
package zennotec.launcher.evviro.ui.dialer;

import app.home.LayoutChangeListener;
import app.home.MultiModeAdapter;
import app.home.MultiTextWatcher;
import app.home.TaggedHandler;
import app.home.HomeFragment2;


import app.orbit.callbacks.FocusChangeHandler;
import app.orbit.callbacks.OrbitKeyboardController;

import app.orbit.OrbitHelper;

import androidx.core.view.ViewCompat;

import app.core.NotificationParams;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zennotec.launcher.evviro.R;
import zennotec.launcher.evviro.ui.MainActivity;

import app.category.view.ContactAdapter;

import app.color2.ClickActionListener;
import app.color2.OrbitUtils;

import app.dialer.widgets.ContactEntry;
import app.dialer.widgets.ContactEntry2;
import app.dialer.widgets.ContactUtils;
import app.dialer.widgets.DialerButtonClick;
import app.dialer.widgets.DialerLoadCallback;
import app.dialer.widgets.DialerLongClick;
import app.dialer.widgets.InsetsPaddingListener;
import app.dialer.widgets.PhoneNumberUtils;
import app.dialer.widgets.StickyHeaderDecoration;

import app.launcher.recent.ItemInfo;

import app.evviro.callbacks.UiTaskRunnable;

import app.solvania.ScreenMetrics;

import androidx.core.content.ContextCompat;

import comparators.MatchComparator;

import styles.DialerTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class DialerActivity extends AppCompatActivity {

    /**
     * Each row is {digit typed, letters shown under it}, and letters is null for keys that show
     * only the digit. Row i belongs to the view at keyViewIds[i], so both arrays must keep the
     * same order and 12 entries, which is the count sizeKeypad loops over.
     */
    public static final String[][] keyLabels = {
            {"1", null}, {"2", "ABC"}, {"3", "DEF"},
            {"4", "GHI"}, {"5", "JKL"}, {"6", "MNO"},
            {"7", "PQRS"}, {"8", "TUV"}, {"9", "WXYZ"},
            {"*", null}, {"0", "+"}, {"#", null}};
    /**
     * Listed in the same order as keyLabels, with the star key before zero and the hash key last,
     * so that the grid reads 1-9, *, 0, #.
     */
    public static final int[] keyViewIds = {
            R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7,
            R.id.key8, R.id.key9, R.id.keyStar, R.id.key0, R.id.keyHash};

    public EditText searchInput;
    public ImageView clearButton;
    public ConstraintLayout rootLayout;
    public LinearLayout dialpadLayout;
    public LinearLayout dialpadPanel;
    public LinearLayout callButtonContainer;
    public LinearLayout secondaryPanel;
    public ImageView callIcon;
    public TextView simLabel;
    public ImageView callButton;
    public ImageView dialpadToggle;
    public View backgroundView;
    public TextView statusText;
    public TextView recentsLabel;
    public TextView emptyMessage;
    public TextView permissionButton;
    public RecyclerView contactList;
    public DialerIndexRail indexRail;
    public RecyclerView suggestionList;

    public ContactAdapter contactAdapter;
    public MultiModeAdapter suggestionAdapter;
    /**
     * Set to this at the start of onCreate and passed wherever a Context or the owning activity is
     * needed.
     */
    public DialerActivity activity;
    /**
     * Built in onCreate before any view is styled, so sizeKeypad, sizeCallButton and
     * setDialpadVisible can rely on it being non-null.
     */
    public DialerTheme theme;
    /**
     * Display width in pixels, read once in onCreate and used by computeKeySize.
     */
    public int screenWidth;
    /**
     * Falls back to screenWidth when the computed value is zero or less, and sets the permission
     * button's padding to 4% of this width.
     */
    public int contentWidth;
    public int panelWidth;
    /**
     * Non-null only between onStart and onStop, so setDialpadVisible checks it before hiding the
     * keyboard.
     */
    public OrbitKeyboardController searchSession;

    /**
     * Replaced as a whole list by setContacts and never edited in place, so filterContacts always
     * scans a complete snapshot.
     */
    public ArrayList<ContactEntry2> allContacts = new ArrayList<>();

    /**
     * Final and refilled in place by setContacts. When it is empty, the recents label and the
     * suggestion row stay hidden on the empty-query screen.
     */
    public final ArrayList recentCalls = new ArrayList<>();
    /**
     * True only while setInput writes text into the field.
     */
    public boolean suppressTextWatcher;
    /**
     * Starts true because the keypad is shown on launch. setDialpadVisible compares against it to
     * skip requests that would not change anything.
     */
    public boolean dialpadShown = true;

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started. The permission result goes to a DialerLoadCallback bound to
     * this activity.
     */
    public final ActivityResultLauncher contactPicker =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new DialerLoadCallback(this));

    /**
     * Opens the contact's row in the system contacts app by appending the id to
     * Contacts.CONTENT_URI. Any failure, such as no app able to view the URI, is swallowed, so the
     * tap does nothing.
     */
    public static void openContact(DialerActivity activity, long contactId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Raises suppressTextWatcher around setText so that a watcher can tell this programmatic
     * change apart from typing. It moves the cursor to the end so later digits append, and then
     * filters once directly.
     */
    public final void setInput(String text) {
        suppressTextWatcher = true;
        searchInput.setText(text);
        searchInput.setSelection(text.length());
        suppressTextWatcher = false;
        filterContacts(text);
    }

    /**
     * A null message shows the list. Any other message replaces it, and the list becomes INVISIBLE
     * rather than GONE, so it keeps its space in the layout.
     */
    public final void showMessage(String message) {
        if (message == null) {
            emptyMessage.setVisibility(View.GONE);
            contactList.setVisibility(View.VISIBLE);
        } else {
            emptyMessage.setText(message);
            emptyMessage.setVisibility(View.VISIBLE);
            contactList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides every list, the recents row and the index rail sections so that only the permission
     * button is left to act on. The button's click is handled by DialerButtonClick with action
     * code 3.
     */
    public final void showPermissionPrompt() {
        permissionButton.setVisibility(View.VISIBLE);
        permissionButton.setOnClickListener(new DialerButtonClick(this, 3));
        emptyMessage.setVisibility(View.GONE);
        contactList.setVisibility(View.INVISIBLE);
        recentsLabel.setVisibility(View.GONE);
        suggestionList.setVisibility(View.GONE);
        statusText.setText("");
        indexRail.setSections(new ArrayList<>());
    }

    /**
     * In outline style, v is twice the ring width that onCreate insets, so the icon padding starts
     * inside both rings. For example, with a 1080 px theme width the ring width is 9 and v is 18.
     * A key size of 167 then gives 18 + round(131 × 0.26) = 52 px of padding on each side.
     */
    public final void sizeCallButton(int keySize) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) callButton.getLayoutParams();
        params.width = keySize;
        params.height = keySize;
        callButton.setLayoutParams(params);
        int v = theme.outlineStyle ? Math.max(2, theme.screenWidth / 120) * 2 : 0;
        int p = v + Math.round((keySize - 2 * v) * 0.26f);
        callButton.setPadding(p, p, p, p);
    }

    /**
     * Gives all 12 keys the same square size and theme styling. A key with letters gets a two-line
     * label whose second line is shrunk to 42% and dimmed. For "2" the text is "2\nABC", and both
     * spans cover positions 2 to 5, just after the newline. Flag 33 is
     * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public final void sizeKeypad(int keySize) {
        for (int i = 0; i < 12; i++) {
            TextView key = findViewById(keyViewIds[i]);
            String digit = keyLabels[i][0];
            String letters = keyLabels[i][1];
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) key.getLayoutParams();
            params.width = keySize;
            params.height = keySize;
            key.setLayoutParams(params);
            key.setTypeface((Typeface) theme.typeface);
            key.setTextColor(theme.textColor);
            key.setBackground(theme.roundBackground(DialerTheme.withAlpha(theme.buttonColor, 0x99)));
            CharSequence label;
            if (letters == null) {
                label = digit;
            } else {
                label = new SpannableString(digit + "\n" + letters);
                ((SpannableString) label).setSpan(
                        new RelativeSizeSpan(0.42f), digit.length() + 1, ((SpannableString) label).length(), 33);
                ((SpannableString) label).setSpan(
                        new ForegroundColorSpan(DialerTheme.withAlpha(theme.textColor, 0x8A)),
                        digit.length() + 1, ((SpannableString) label).length(), 33);
            }
            key.setText(label);
            // The listener is given the key's digit. Zero also gets a long-click handler
            // (DialerLongClick with code 0) in addition to its normal click.
            key.setOnClickListener(new ClickActionListener(this, 23, digit));
        }
        ((TextView) findViewById(R.id.key0)).setOnLongClickListener(
                new DialerLongClick(this, 0));
    }

    @Override
    public final void onBackPressed() {
        // Lets the home screen fade back in before this activity finishes.
        HomeFragment2.fadeHome(this, false);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // The typeface falls back to Typeface.DEFAULT when OrbitUtils returns null, so the later
        // casts and setTypeface calls always receive a font.
        DialerTheme theme = new DialerTheme();
        theme.accentColor = OrbitUtils.getAccentColor(this);
        theme.surfaceColor = OrbitUtils.getSurfaceColor(this);
        theme.buttonColor = OrbitUtils.getButtonColor(this);
        theme.textColor = OrbitUtils.getTextColor(this);
        theme.outlineStyle = OrbitUtils.isOutlineStyle(this);
        Typeface tf = OrbitUtils.getTypeface(this);
        theme.typeface = tf != null ? tf : Typeface.DEFAULT;
        theme.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.theme = theme;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_dialer);

        backgroundView = findViewById(R.id.dialer_background);
        rootLayout = findViewById(R.id.dialer_root);
        dialpadLayout = findViewById(R.id.dialpad_layout);
        secondaryPanel = findViewById(R.id.secondary_dialpad_panel);
        searchInput = findViewById(R.id.search_input);
        clearButton = findViewById(R.id.search_clear_button);
        int panelWidth = com.google.android.gms.internal.play_billing.i.b(dialpadLayout);
        contentWidth = panelWidth > 0 ? panelWidth : screenWidth;

        // Shrink the search row (size, margins, padding) when the screen scale factor is below 1.
        View scaledRoot = dialpadLayout;
        // Scaling runs only when the factor is below 1, and a NaN factor also passes this negated
        // test. Only positive sizes are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay
        // intact. For example, a 600 px width at scale 0.85 becomes 510 px.
        int[] scaledIds = {R.id.search_input, R.id.search_clear_button};
        if (scaledRoot != null) {
            float scale = ScreenMetrics.getScaleFactor(scaledRoot.getContext());
            if (!(scale >= 1.0f)) {
                for (int i = 0; i < 2; i++) {
                    View view = scaledRoot.findViewById(scaledIds[i]);
                    if (view != null) {
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        if (lp != null) {
                            int width = lp.width;
                            if (width > 0) {
                                lp.width = Math.round(width * scale);
                            }
                            int height = lp.height;
                            if (height > 0) {
                                lp.height = Math.round(height * scale);
                            }
                            if (lp instanceof ViewGroup.MarginLayoutParams) {
                                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lp;
                                // Start and end margins are read before setMargins and written
                                // back scaled afterwards, so relative margins shrink along with
                                // the absolute ones.
                                int marginStart = margins.getMarginStart();
                                int marginEnd = margins.getMarginEnd();
                                int leftMargin = margins.leftMargin;
                                int topMargin = margins.topMargin;
                                int rightMargin = margins.rightMargin;
                                int bottomMargin = margins.bottomMargin;
                                margins.setMargins(Math.round(leftMargin * scale), Math.round(topMargin * scale),
                                        Math.round(rightMargin * scale), Math.round(bottomMargin * scale));
                                margins.setMarginStart(Math.round(marginStart * scale));
                                margins.setMarginEnd(Math.round(marginEnd * scale));
                            }
                            view.setLayoutParams(lp);
                            view.setPaddingRelative(Math.round(view.getPaddingStart() * scale),
                                    Math.round(view.getPaddingTop() * scale), Math.round(view.getPaddingEnd() * scale),
                                    Math.round(view.getPaddingBottom() * scale));
                        }
                    }
                }
            }
        }

        recentsLabel = findViewById(R.id.recents_label);
        suggestionList = findViewById(R.id.suggestion_list);
        statusText = findViewById(R.id.dialer_status_text);
        contactList = findViewById(R.id.contact_list);
        indexRail = findViewById(R.id.dial_index_rail);
        emptyMessage = findViewById(R.id.empty_message);
        permissionButton = findViewById(R.id.permission_button);
        dialpadPanel = findViewById(R.id.dialpad_panel);
        callButtonContainer = findViewById(R.id.call_button_container);
        callIcon = findViewById(R.id.call_button_icon);
        simLabel = findViewById(R.id.call_button_text);
        callButton = findViewById(R.id.call_button);
        dialpadToggle = findViewById(R.id.dialpad_toggle);

        // On tablets the keypad moves into a second column beside the contact list.
        if (getResources().getBoolean(R.bool.isTablet) && secondaryPanel != null && dialpadPanel != null) {
            View separator = findViewById(R.id.dialpad_separator);
            if (separator != null) {
                // A View can have only one parent, so both views are removed from dialpadLayout
                // before being added to secondaryPanel. Otherwise addView would throw
                // IllegalStateException.
                dialpadLayout.removeView(dialpadPanel);
                dialpadLayout.removeView(separator);
                // -2 is WRAP_CONTENT in both directions, so the keypad takes only the size it
                // needs inside the side column.
                dialpadPanel.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                secondaryPanel.addView(dialpadPanel);

                // -1 is MATCH_PARENT, which stretches the separator across the column under the
                // keypad.
                LinearLayout.LayoutParams sepLp = new LinearLayout.LayoutParams(-1, -2);
                sepLp.topMargin = getResources().getDimensionPixelSize(R.dimen.space_medium);
                separator.setLayoutParams(sepLp);
                secondaryPanel.addView(separator);

                secondaryPanel.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams dialpadParams = (ConstraintLayout.LayoutParams) dialpadLayout.getLayoutParams();
                // -1 clears the end-to-parent constraint, and the list then ends at the side
                // panel's start. The two views form a horizontal chain, and style 2 packs them
                // together.
                dialpadParams.endToEnd = -1;
                dialpadParams.endToStart = R.id.secondary_dialpad_panel;
                dialpadParams.horizontalChainStyle = 2;
                dialpadLayout.setLayoutParams(dialpadParams);
                ConstraintLayout.LayoutParams panelParams = (ConstraintLayout.LayoutParams) secondaryPanel.getLayoutParams();
                panelParams.startToEnd = R.id.dialpad_layout;
                // A height of 0 means match-constraint, so the panel takes the height its vertical
                // constraints allow, and its content is centred vertically.
                panelParams.height = 0;
                secondaryPanel.setLayoutParams(panelParams);
                secondaryPanel.setGravity(Gravity.CENTER_VERTICAL);
                // A LayoutChangeListener with code 4 is notified each time the side panel is laid
                // out again.
                secondaryPanel.addOnLayoutChangeListener(new LayoutChangeListener(4, this));
            }
        }

        OrbitHelper.setLightStatusBar(getWindow(), false);
        // The layout's own start and end padding are captured before the insets listener is
        // attached, and they are handed to that listener.
        int baseStart = dialpadLayout.getPaddingStart();
        int baseEnd = dialpadLayout.getPaddingEnd();

        ViewCompat.setOnApplyWindowInsetsListener(dialpadLayout,
                new InsetsPaddingListener(this, baseStart, baseEnd));
        // Requests an insets pass at once, so the listener runs without waiting for the next
        // change in system bars.
        ViewCompat.requestApplyInsets(dialpadLayout);

        View bgView = backgroundView;
        DialerTheme dt = this.theme;
        // Radial background centred 42% down the screen with a radius of 0.95 × theme width. Its
        // three stops are the accent colour mixed into black at 20%, 12% and 4%, with alpha forced
        // to opaque. A pure red accent gives red channels of about 51, 30 and 10.
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradient.setGradientCenter(0.5f, 0.42f);
        gradient.setGradientRadius(dt.screenWidth * 0.95f);
        int saturated = dt.accentColor;
        int bright = androidx.core.graphics.ColorUtils.blendARGB(Color.BLACK, saturated, 0.20f);
        int mid = androidx.core.graphics.ColorUtils.blendARGB(Color.BLACK, saturated, 0.12f);
        int subtle = androidx.core.graphics.ColorUtils.blendARGB(Color.BLACK, saturated, 0.04f);
        gradient.setColors(new int[]{
                Color.argb(255, Color.red(bright), Color.green(bright), Color.blue(bright)),
                Color.argb(255, Color.red(mid), Color.green(mid), Color.blue(mid)),
                Color.argb(255, Color.red(subtle), Color.green(subtle), Color.blue(subtle))
        });
        bgView.setBackground(gradient);

        searchInput.setBackground(theme.roundedBackground(DialerTheme.withAlpha(theme.surfaceColor, 0xCC), 2.6f));
        searchInput.setTypeface((Typeface) theme.typeface);
        searchInput.setTextColor(theme.textColor);
        searchInput.setHintTextColor(DialerTheme.withAlpha(theme.textColor, 0x77));
        searchInput.setHint(getString(R.string.phone_search_hint_optional));
        clearButton.setBackground(theme.roundedBackground(DialerTheme.withAlpha(theme.accentColor, 0x66), 2.6f));
        clearButton.setColorFilter(DialerTheme.withAlpha(theme.textColor, 0xCC), PorterDuff.Mode.SRC_IN);

        for (TextView v : new TextView[]{recentsLabel, statusText}) {
            v.setTypeface((Typeface) theme.typeface);
            v.setTextColor(DialerTheme.withAlpha(theme.accentColor, 0xCC));
            v.setLetterSpacing(0.18f);
            v.setAllCaps(true);
        }
        emptyMessage.setTypeface((Typeface) theme.typeface);
        emptyMessage.setTextColor(DialerTheme.withAlpha(theme.textColor, 0x99));

        permissionButton.setTypeface((Typeface) theme.typeface);
        permissionButton.setTextColor(theme.textColor);
        permissionButton.setBackground(OrbitUtils.getButtonBackground(activity));
        // Padding is 4% of contentWidth on every side, which is 43 px for a 1080 px width after
        // integer division.
        permissionButton.setPadding(contentWidth * 4 / 100, contentWidth * 4 / 100,
                contentWidth * 4 / 100, contentWidth * 4 / 100);

        int callColor = theme.buttonColor;
        Drawable callBackground;
        // Without outline style the button is a plain disc. Outline style stacks three circles,
        // each inset further than the one below.
        if (!theme.outlineStyle) {
            callBackground = DialerTheme.circle(callColor);
        } else {
            // Two translucent rings around the solid button.
            GradientDrawable outerRing = DialerTheme.circle(DialerTheme.withAlpha(callColor, 34));
            GradientDrawable innerRing = DialerTheme.circle(DialerTheme.withAlpha(callColor, 58));
            GradientDrawable core = DialerTheme.circle(callColor);
            LayerDrawable layers = new LayerDrawable(new Drawable[]{outerRing, innerRing, core});
            // The ring width is 1/120 of the theme width with a minimum of 2 px. At 1080 px it is
            // 9, so the middle circle is inset 9 px and the core 18 px, which leaves two 9 px
            // translucent bands.
            int ringWidth = Math.max(2, theme.screenWidth / 120);
            layers.setLayerInset(1, ringWidth, ringWidth, ringWidth, ringWidth);
            int coreInset = ringWidth * 2;
            layers.setLayerInset(2, coreInset, coreInset, coreInset, coreInset);
            callBackground = layers;
        }
        callButton.setBackground(callBackground);
        int iconBase = theme.buttonColor;
        // Relative luminance of the button colour picks a dark or light icon.
        double luminance = (Color.red(iconBase) * 0.299 + Color.green(iconBase) * 0.587
                + Color.blue(iconBase) * 0.114) / 255.0;
        callButton.setColorFilter(luminance > 0.6
                ? Color.BLACK : Color.WHITE, PorterDuff.Mode.SRC_IN);
        // computeKeySize is evaluated again for the keypad, and both calls return the same value
        // because they read the same display metrics.
        sizeCallButton(computeKeySize());

        dialpadToggle.setBackground(theme.roundBackground(DialerTheme.withAlpha(theme.accentColor, 0x55)));
        dialpadToggle.setColorFilter(DialerTheme.withAlpha(theme.textColor, 0xBB), PorterDuff.Mode.SRC_IN);
        callButtonContainer.setBackground(theme.roundedBackground(DialerTheme.withAlpha(theme.accentColor, 0x55), 2.2f));
        callIcon.setColorFilter(DialerTheme.withAlpha(theme.textColor, 0xBB), PorterDuff.Mode.SRC_IN);
        simLabel.setTypeface((Typeface) theme.typeface);

        simLabel.setTextColor(theme.textColor);
        sizeKeypad(computeKeySize());

        contactAdapter = new ContactAdapter(activity, theme, new NotificationParams((Object) this));
        contactList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        contactList.setAdapter(contactAdapter);
        // The sticky header decoration takes its styling from the theme and its spacing from the
        // three dimension values passed in.
        contactList.addItemDecoration(new StickyHeaderDecoration(contactAdapter, theme,
                getResources().getDimension(R.dimen.margin_medium),
                getResources().getDimension(R.dimen.space_small),
                getResources().getDimension(R.dimen.margin_large)));
        // Recent items appear in a horizontal row above the contacts, and their clicks go to a
        // TaggedHandler with code 21.
        suggestionAdapter = new MultiModeAdapter(activity, theme, new TaggedHandler(21, this));
        suggestionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        suggestionList.setAdapter(suggestionAdapter);
        indexRail.setOnSectionPickedListener(new DialerLoadCallback(this));

        // The watcher (code 13), focus handler (code 3) and button handlers (codes 4, 1 and 2)
        // each hold this activity and call back into it.
        searchInput.addTextChangedListener(new MultiTextWatcher(13, this));
        searchInput.setOnFocusChangeListener(new FocusChangeHandler(3, this));
        clearButton.setOnClickListener(new DialerButtonClick(this, 4));
        clearButton.setOnLongClickListener(new DialerLongClick(this, 1));
        callButton.setOnClickListener(new DialerButtonClick(this, 1));
        dialpadToggle.setOnClickListener(new DialerButtonClick(this, 2));

        // The label shows the stored SIM slot number from preferences, with 1 used when nothing is
        // stored yet.
        simLabel.setText(String.valueOf(MainActivity.getPrefs(activity).getInt("SELECTED_SIM", 1)));
        int simCount = 0;
        // A result of 0 is PERMISSION_GRANTED. simCount becomes 1 only when more than one
        // subscription is active, so the SIM selector appears only on multi-SIM devices. It stays
        // hidden when the permission is missing or the query throws.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == 0) {
            try {
                SubscriptionManager sm = (SubscriptionManager) getSystemService(
                        Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (sm != null) {
                    List<SubscriptionInfo> subs = sm.getActiveSubscriptionInfoList();
                    if (subs != null && subs.size() > 1) simCount = 1;
                }
            } catch (Exception ignored) {
            }
        }
        callButtonContainer.setVisibility(simCount != 0 ? View.VISIBLE : View.GONE);
        callButtonContainer.setOnClickListener(new DialerButtonClick(this, 0));

        // Cached contacts and recents are copied into new lists and shown at once, so the screen
        // is filled before loadContacts delivers fresh data.
        ArrayList cachedContacts = MainActivity.cachedItems;
        if (!cachedContacts.isEmpty()) {
            setContacts(new ArrayList<>(cachedContacts),
                    new ArrayList<>(MainActivity.cachedSpans));
        }
        loadContacts();

        // Both layers start fully transparent and animate to opaque with the default duration.
        backgroundView.setAlpha(0f);
        backgroundView.animate().alpha(1f);
        dialpadLayout.setAlpha(0f);
        dialpadLayout.animate().alpha(1f);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reapplied on every resume because other screens can change the system UI flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The keyboard controller is attached here and detached in onStop, so a new session is
        // created each time the activity becomes visible.
        searchSession = OrbitKeyboardController.attachToView(searchInput, contactList);
    }

    @Override
    public final void onStop() {
        OrbitKeyboardController.detach(searchSession);
        searchSession = null;
        super.onStop();
    }

    /**
     * Input is capped at 20 digits as counted by PhoneNumberUtils.digitsOnly, so separators and
     * letters do not count toward the limit. A key press at the cap is ignored.
     */
    public final void appendDigit(String digit) {
        String current = searchInput.getText().toString();
        if (PhoneNumberUtils.digitsOnly(current).length() >= 20) return;
        setInput(current + digit);
    }

    /**
     * Leading and trailing spaces are trimmed before matching. Each contact gets a tier: 0 for a
     * name prefix, 1 for a word prefix inside the name, 2 for a number prefix and 3 for a
     * substring. Contacts without a tier are dropped, and the rest are sorted and shown without
     * the index rail.
     */
    public final void filterContacts(String query) {
        String raw = query.trim();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != 0) {
            showPermissionPrompt();
            return;
        }
        permissionButton.setVisibility(View.GONE);
        // An empty query shows every contact with the recents row. The index rail is filled only
        // when there are 18 or more contacts, and the LinkedHashSet keeps each section letter
        // once, in the order it first appears in the list.
        if (raw.isEmpty()) {
            ArrayList<ItemInfo> all = new ArrayList<>(allContacts.size());
            for (ContactEntry2 e : allContacts) all.add(e.item);
            contactAdapter.setItems(all, true);
            statusText.setText(R.string.phone_contacts);
            boolean showSuggestions = !recentCalls.isEmpty();
            recentsLabel.setVisibility(showSuggestions ? View.VISIBLE : View.GONE);
            suggestionList.setVisibility(showSuggestions ? View.VISIBLE : View.GONE);
            if (all.size() < 18) {
                indexRail.setSections(new ArrayList<>());
            } else {
                LinkedHashSet sections = new LinkedHashSet();
                for (ItemInfo item : all) sections.add(ContactUtils.sectionLetter(item));
                indexRail.setSections(new ArrayList<>(sections));
            }
            showMessage(all.isEmpty() ? getString(R.string.no_contacts_found_on_device) : null);
            return;
        }
        // A query made only of digits and dial symbols is matched against T9 digits and numbers.
        boolean isNumericQuery = false;
        if (!TextUtils.isEmpty(raw)) {
            isNumericQuery = true;
            for (int i = 0; i < raw.length(); i++) {
                char c = raw.charAt(i);
                boolean isDigit = c >= '0' && c <= '9';
                // Spaces and dashes count as dial symbols, so "555-12" is numeric, while "5a"
                // falls through to the text branch.
                boolean isDialSymbol = c == '+' || c == '*' || c == '#' || c == ' ' || c == '-';
                if (!isDigit && !isDialSymbol) {
                    isNumericQuery = false;
                    break;
                }
            }
        }
        ArrayList<ContactEntry> matches = new ArrayList<>();
        for (ContactEntry2 entry : allContacts) {
            int tier;
            if (isNumericQuery) {
                String digits = PhoneNumberUtils.digitsOnly(raw);
                // A query made only of symbols, such as "+*", has no digits and matches no
                // contact, which leads to the number-specific empty message.
                if (digits.isEmpty()) {
                    tier = Integer.MAX_VALUE;
                } else if (entry.nameDigits.isEmpty()) {
                    if (entry.numberDigits.startsWith(digits)) tier = 2;
                    else if (entry.numberDigits.contains(digits)) tier = 3;
                    else tier = Integer.MAX_VALUE;
                } else if (entry.nameDigits.startsWith(digits)) {
                    tier = 0;
                } else {
                    String cn = entry.nameDigits;
                    int wordFrom = -1;
                    // The scan starts at 1 because a word prefix needs a space before it. For a
                    // nameDigits value of "527 5646" and digits "564", the prefix test fails, but
                    // position 4 follows a space and matches, so the tier is 1.
                    for (int i = 1; i < cn.length(); i++) {
                        if (cn.charAt(i - 1) == ' ' && cn.startsWith(digits, i)) {
                            wordFrom = i;
                            break;
                        }
                    }
                    if (wordFrom != -1) tier = 1;
                    else if (entry.numberDigits.startsWith(digits)) tier = 2;
                    else if (entry.numberDigits.contains(digits)) tier = 3;
                    else tier = Integer.MAX_VALUE;
                }
            } else {
                // Text queries are normalized with PhoneNumberUtils.normalize and compared against
                // searchName. A substring anywhere in the name shares tier 3 with a number
                // substring.
                String letters = PhoneNumberUtils.normalize(raw);
                if (letters.isEmpty()) {
                    tier = Integer.MAX_VALUE;
                } else if (entry.searchName.startsWith(letters)) {
                    tier = 0;
                } else {
                    String name = entry.searchName;
                    int wordFrom = -1;
                    for (int i = 1; i < name.length(); i++) {
                        if (name.charAt(i - 1) == ' ' && name.startsWith(letters, i)) {
                            wordFrom = i;
                            break;
                        }
                    }
                    if (wordFrom != -1) tier = 1;
                    else if (entry.searchName.contains(letters)) tier = 3;
                    else {
                        // When the letters match no name, the query's digits are tried against the
                        // number. A mixed query such as "Ann 5" can still match a number
                        // containing 5.
                        String digits = PhoneNumberUtils.digitsOnly(raw);
                        if (digits.isEmpty()) tier = Integer.MAX_VALUE;
                        else if (entry.numberDigits.startsWith(digits)) tier = 2;
                        else if (entry.numberDigits.contains(digits)) tier = 3;
                        else tier = Integer.MAX_VALUE;
                    }
                }
            }
            // Integer.MAX_VALUE marks "no match", and only contacts with a real tier are kept.
            if (tier != Integer.MAX_VALUE) matches.add(new ContactEntry(entry.item, tier));
        }
        Collections.sort(matches, new MatchComparator(1));
        ArrayList<ItemInfo> names = new ArrayList<>(matches.size());
        for (ContactEntry match : matches) names.add(match.contact);
        contactAdapter.setItems(names, false);
        statusText.setText(R.string.dialer_status_results);
        recentsLabel.setVisibility(View.GONE);
        suggestionList.setVisibility(View.GONE);
        indexRail.setSections(new ArrayList<>());
        // The empty-result message depends on whether the query was numeric, so a digit search
        // reports that no number matched.
        showMessage(names.isEmpty() ? (isNumericQuery
                ? getString(R.string.no_contacts_match_number)
                : getString(R.string.no_contacts_match)) : null);
    }

    /**
     * ACTION_DIAL opens a dialer with the number filled in and does not place the call. Uri.encode
     * turns characters such as '#' into escapes so they are not read as a URI fragment. If no app
     * handles the intent, a toast is shown.
     */
    public final void dialNumber(String input) {
        if (TextUtils.isEmpty(input)) return;
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + Uri.encode(input)));
            startActivity(intent);
        } catch (Exception ignored) {
            Toast.makeText(activity, getString(R.string.no_dialer_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The key side is the smaller of 15.5% of the width and a share of the height: 7.7% on phones
     * and 14.5% on tablets. On a 1080 × 2400 phone, 167.4 beats 184.8, so keys are 167 px.
     */
    public final int computeKeySize() {
        int height = getResources().getDisplayMetrics().heightPixels;
        float heightCap = getResources().getBoolean(R.bool.isTablet) ? 0.145f : 0.077f;
        return Math.round(Math.min(screenWidth * 0.155f, heightCap * height));
    }

    /**
     * Ignored once the activity is finishing or destroyed. Every item in list must be an ItemInfo,
     * since each one is cast and wrapped in a ContactEntry2. The suggestion adapter's list is
     * refilled from recentCalls, and the current text is filtered again so the visible results
     * match the new data.
     */
    public final void setContacts(ArrayList list, ArrayList before) {
        if (isFinishing() || isDestroyed()) return;
        ArrayList<ContactEntry2> result = new ArrayList<>(list.size());
        for (Object item : list) {
            result.add(new ContactEntry2((ItemInfo) item));
        }
        allContacts = result;
        ArrayList target = recentCalls;
        target.clear();
        target.addAll(before);
        MultiModeAdapter adapter = suggestionAdapter;
        List current = adapter.list;
        current.clear();
        current.addAll(target);
        adapter.notifyDataSetChanged();
        filterContacts(searchInput.getText().toString());
    }

    /**
     * With permission granted, a UiTaskRunnable (code 20) runs on ContactUtils.executor with the
     * application context and a DialerLoadCallback for this activity. Without permission, the
     * prompt is shown instead.
     */
    public final void loadContacts() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == 0) {
            permissionButton.setVisibility(View.GONE);
            DialerLoadCallback callback = new DialerLoadCallback(this);
            Context appContext = this.activity.getApplicationContext();
            UiTaskRunnable task = new UiTaskRunnable(appContext, 20, callback);
            ContactUtils.executor.execute(task);
            return;
        }
        showPermissionPrompt();
    }

    /**
     * Showing or hiding the keypad is animated over 200 ms. The colour filter is set again after
     * setImageResource swaps the toggle's icon. Showing the keypad closes both the session
     * keyboard and the system input method and clears focus, so digits come only from the keys.
     */
    public final void setDialpadVisible(boolean visible) {
        if (dialpadShown == visible) return;
        dialpadShown = visible;
        TransitionManager.beginDelayedTransition(rootLayout, new AutoTransition().setDuration(200L));
        dialpadPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        dialpadToggle.setImageResource(visible ? R.drawable.ic_orbit_keyboard : R.drawable.ic_orbit_keypad);
        dialpadToggle.setColorFilter(DialerTheme.withAlpha(theme.textColor, 0xBB), PorterDuff.Mode.SRC_IN);
        if (visible) {
            OrbitKeyboardController keyboard = searchSession;
            if (keyboard != null) keyboard.hide();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            searchInput.clearFocus();
        }
    }
}
