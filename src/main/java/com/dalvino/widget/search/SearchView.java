/*
 * Builds a TV-style search panel inside a FocusScrollLayout: an EditText, four function buttons, a
 * 26-key letter grid that can switch to digits, and two toggles choosing between the on-screen
 * keyboard and the system soft input. Key and button clicks arrive through the grid's item click
 * listener and funnel into editKeyWord. editKeyWord edits the shared static searchKeyWord buffer,
 * mirrors it into the EditText and debounces a change notification through a Handler. Text typed
 * through the system input reaches the same method via a TextWatcher. inputMethodShown records
 * which toggle is selected and gates that watcher, while dispatchKeyEventPreIme blocks D-pad moves
 * at the panel edges and takes over Back.
 */
package com.dalvino.widget.search;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.nview.FocusLayout;
import base.nview.FocusScrollLayout;
import base.utils.Logger;
import base.utils.NetworkUtils;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.base.utils.ui.ViewUtils;
import com.dalvino.helper.TipHelper;
import com.dalvino.widget.search.listener.OnEdgeOutListener;
import com.dalvino.widget.search.listener.OnKeyWordChangeListener;
import com.dalvino.widget.search.listener.OnQRCodeClickListener;

/**
 * @Description: 搜索输入页面
 */

public class SearchView extends RelativeLayout {

    // 输入框、功能按钮、字母键和输入法切换按钮的 id
    private static final int ID_EDIT = 97;
    private static final int ID_QRCODE = 98;
    private static final int ID_NUMERIC = 99;
    private static final int ID_CLEAR = 100;
    private static final int ID_DELETE = 101;
    /**
     * Letter keys use ID_FIRST_KEY to ID_FIRST_KEY + 25 (102 to 127). The two toggles use
     * ID_FULL_KEYBOARD and ID_FULL_KEYBOARD + 1, which equals ID_SYSTEM_INPUT, so the toggle loops
     * can address both by offset.
     */
    private static final int ID_FIRST_KEY = 102;
    private static final int ID_FULL_KEYBOARD = 130;
    private static final int ID_SYSTEM_INPUT = 131;

    private final String letters[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * In numeric mode key i shows digits[i], so the first row reads 0 to 4 and the second 5 to 9.
     */
    private final String digits[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * Edit kinds for editKeyWord. typeDelete comes from the delete button and the pre-IME Back
     * key, typeBackspace from onKeyDown's Back key, and typeReplace from the TextWatcher.
     */
    private final int typeAppend = 1;
    private final int typeDelete = 2;
    private final int typeClear = 3;
    private final int typeReplace = 4;
    private final int typeBackspace = 5;

    /**
     * Debounce window: a change is reported only once no further edit arrives within 425 ms.
     */
    private final long messageDelayMs = 425;
    private final int messageWhat = 1;

    private FocusScrollLayout gridView;
    private EditText keyWordEdit;
    /**
     * Static, so every SearchView shares one buffer. Each construction replaces it with an empty
     * builder and onDetachedFromWindow sets it to null, which is why the editing methods recreate
     * it on null.
     */
    private static StringBuilder searchKeyWord;
    private OnKeyWordChangeListener keyWordChangeListener;
    private OnEdgeOutListener edgeOutListener;
    private ImageView hintImageView;
    private OnQRCodeClickListener qrcodeClickListener;

    /**
     * True while the first ten keys show digits and the other sixteen are hidden.
     */
    private boolean numericMode;
    /**
     * True when the system input toggle is selected and false when the on-screen keyboard is. It
     * also decides whether the TextWatcher feeds EditText changes back into searchKeyWord.
     */
    private boolean inputMethodShown;


    public SearchView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        addViews();
        bindListeners();
        initKeyWordBuilder();
        // The EditText starts non-focusable with the soft input hidden, overriding the focusable
        // flags addViews gave it, so D-pad focus goes to the keys until system input is chosen.
        toggleSoftInput(keyWordEdit, false);
    }

    private void initKeyWordBuilder() {
        searchKeyWord = new StringBuilder();
    }

    private void addViews() {
        gridView = new FocusScrollLayout(getContext());
        gridView.setDrawFloatViewMiddleRect(true);
        gridView.setFloatViewInBack(true);
        if (Build.VERSION.SDK_INT > 23) {
            gridView.setScrollSpeed(1.0);
        }
        addView(gridView, LayoutUtils.createParams(0, 0, 640, AppConfig.screenHeight));

        ImageView searchIcon = new ImageView(getContext());
        searchIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_icon));
        searchIcon.setFocusable(false);
        searchIcon.setFocusableInTouchMode(false);
        searchIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(searchIcon, LayoutUtils.createParams(105, 60, 33, 33));

        ImageView topLine = new ImageView(getContext());
        topLine.setScaleType(ImageView.ScaleType.FIT_XY);
        topLine.setFocusable(false);
        topLine.setFocusableInTouchMode(false);
        topLine.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_line1));
        addView(topLine, LayoutUtils.createParams(638, 0, -1, -2));

        keyWordEdit = new EditText(getContext());
        keyWordEdit.setId(ID_EDIT);
        keyWordEdit.setGravity(Gravity.CENTER_VERTICAL);
        keyWordEdit.setHint(AppConfig.language == 0 ? "搜索" : "蒐索");
        keyWordEdit.setHintTextColor(0xFF70747A);
        keyWordEdit.setTextColor(0xFFFFFFFF);
        keyWordEdit.setTextSize(ScaleUtils.scaleTextSize(36));
        keyWordEdit.setPadding(ScaleUtils.scaleWidth(123), 0, ScaleUtils.scaleWidth(95), 0);
        keyWordEdit.setFocusable(true);
        keyWordEdit.setFocusableInTouchMode(true);
        keyWordEdit.setSingleLine(true);
        keyWordEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        keyWordEdit.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        // setImportantForAutofill exists only from API 26, hence the version check. It keeps
        // autofill from offering suggestions for the field.
        if (Build.VERSION.SDK_INT >= 26) {
            keyWordEdit.setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO);
        }
        // Registered with the grid as a focus target as well as added as its child.
        gridView.addFocusView(keyWordEdit);
        gridView.addView(keyWordEdit, LayoutUtils.createParams(42, 0, 556, 152));

        ImageView inputLine = new ImageView(getContext());
        inputLine.setScaleType(ImageView.ScaleType.FIT_XY);
        inputLine.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_input_line));
        inputLine.setFocusable(false);
        inputLine.setFocusableInTouchMode(false);
        addView(inputLine, LayoutUtils.createParams(92, 130, 456, -1));

        // Buttons run left to right as QR code, numeric toggle, clear and delete, at x = 92 + 122
        // * i, i.e. 92, 214, 336 and 458. Each one sends focus down to the first letter key.
        for (int i = 0; i < 4; i++) {
            Button button = new Button(getContext());
            if (i == 0) {
                ViewUtils.setBackground(getContext(), button, R.drawable.input_qrcode);
                button.setId(ID_QRCODE);
            } else if (i == 1) {
                ViewUtils.setBackground(getContext(), button, R.drawable.input_123);
                button.setId(ID_NUMERIC);
            } else if (i == 2) {
                ViewUtils.setBackground(getContext(), button, R.drawable.input_del);
                button.setId(ID_CLEAR);
            } else {
                ViewUtils.setBackground(getContext(), button, R.drawable.input_del2);
                button.setId(ID_DELETE);
            }
            button.setNextFocusDownId(ID_FIRST_KEY);
            button.setFocusable(true);
            button.setFocusableInTouchMode(true);
            gridView.addView(button, LayoutUtils.createParams(92 + 122 * i, 180, 94, 94));
        }

        // Five keys per row: key i sits at column i % 5 and row i / 5. For example, key 12 (M) is
        // at column 2, row 2, so x = 92 + 94 * 2 = 280 and y = 280 + 81 * 2 = 442. The 26th key,
        // Z, sits alone on row 5.
        for (int i = 0; i < 26; i++) {
            int lines = i / 5;
            int cells = i % 5;

            TextView keyView = new TextView(getContext());
            keyView.setFocusable(true);
            keyView.setFocusableInTouchMode(true);
            keyView.setId(ID_FIRST_KEY + i);
            ViewUtils.setBackground(getContext(), keyView, R.color.transparent);
            keyView.setGravity(Gravity.CENTER);
            keyView.setText(letters[i]);
            keyView.setTextSize(ScaleUtils.scaleTextSize(36));
            keyView.setTextColor(0xFFFFFFFF);
            gridView.addView(keyView, LayoutUtils.createParams(92 + 94 * cells, 280 + 81 * lines, 76, 76));
        }
        // Builds the two input mode toggles side by side at x = 80 and 300: index 0 is the
        // on-screen keyboard and index 1 is system input. Each toggle image shares a non-focusable
        // RelativeLayout with its label.
        for (int i = 0; i < 2; i++) {
            RelativeLayout firstLineLayout = new RelativeLayout(getContext());
            firstLineLayout.setFocusable(false);
            firstLineLayout.setFocusableInTouchMode(false);
            firstLineLayout.setDescendantFocusability(RelativeLayout.FOCUS_AFTER_DESCENDANTS);
            ImageView inputMethod = new ImageView(getContext());
            inputMethod.setId(ID_FULL_KEYBOARD + i);
            inputMethod.setFocusableInTouchMode(true);
            inputMethod.setFocusable(true);
            inputMethod.setScaleType(ImageView.ScaleType.FIT_XY);
            // The background marks the selected mode: index 0 when inputMethodShown is false,
            // index 1 when it is true. At construction the flag is false, so the on-screen
            // keyboard starts selected. setInputMethod applies the same rule later.
            ViewUtils.setBackground(getContext(), inputMethod, (i == 0 && !inputMethodShown || i == 1 && inputMethodShown) ? R.drawable.search_inputmethod_seleced : R.drawable.search_inputmethod_default);
            firstLineLayout.addView(inputMethod, LayoutUtils.createParams(9, 9, 84, 84, true));

            TextView inputMethodText = new TextView(getContext());
            if (i == 0) inputMethodText.setText(AppConfig.language == 0 ? "全键盘" : "全鍵盤");
            else inputMethodText.setText(AppConfig.language == 0 ? "系统输入法" : "系統輸入法");
            inputMethodText.setGravity(Gravity.CENTER_VERTICAL);
            inputMethodText.setTextSize(ScaleUtils.scaleTextSize(30));
            inputMethodText.setTextColor(0xFFFFFFFF);
            firstLineLayout.addView(inputMethodText, LayoutUtils.createParams(85, 0, 260, 102));

            // The toggles are not direct children of gridView, so they are registered with it
            // explicitly through addFocusView and attachListeners.
            gridView.addFocusView(inputMethod);
            gridView.attachListeners(inputMethod);
            gridView.addView(firstLineLayout, LayoutUtils.createParams(80 + i * 220, 760, 240, 102));
        }

        gridView.setFocusParams(R.drawable.search_keyboard_focus, 75, 192, 192, 66, 66, 66, 66);

        hintImageView = new ImageView(getContext());
        hintImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        hintImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.search_dnsc));
        hintImageView.setFocusable(false);
        hintImageView.setFocusableInTouchMode(false);
        addView(hintImageView, LayoutUtils.createParams(92, 890, 456, 152));
    }

    private void bindListeners() {
        // addViews must have run first. Without gridView nothing is bound, including the EditText
        // listeners below.
        if (gridView == null) return;
        gridView.setOnItemClickListener(new FocusLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View focusView) {
                switch (focusView.getId()) {
                    case ID_EDIT:
                        // Clicking the field shows the system soft input and selects the system
                        // input toggle.
                        toggleSoftInput(keyWordEdit, true);
                        setInputMethod(true);
                        break;
                    case ID_QRCODE:
                        // The QR code listener is called only when a network connection exists.
                        // Otherwise a tip is shown and nothing else happens.
                        if(NetworkUtils.getInstance().isNetworkConnected(getContext())){
                            if (qrcodeClickListener != null)
                                qrcodeClickListener.onClick();
                        }else{
                            TipHelper.showTip(getContext(), AppConfig.language == 0 ? "网络无法连接，请检查网络设置" : "網絡無法連接，請檢查網絡設置");
                        }
                        break;
                    // Selecting the on-screen keyboard only flips the toggle state. It does not
                    // hide a soft input that is already showing.
                    case ID_FULL_KEYBOARD:
                        setInputMethod(false);
                        break;
                    case ID_SYSTEM_INPUT:
                        setEditFocus(true);
                        break;
                    case ID_NUMERIC:
                        switchKeyboardMode();
                        break;
                    case ID_CLEAR:
                        editKeyWord(typeClear, null);
                        break;
                    case ID_DELETE:
                        editKeyWord(typeDelete, null);
                        break;
                    default:
                        // Any other clicked view in the letter key range appends its current
                        // label, which is a digit while numericMode is on.
                        if (focusView.getId() >= ID_FIRST_KEY && focusView.getId() <= ID_FIRST_KEY + 26)
                            editKeyWord(typeAppend,((TextView)focusView).getText());
                        break;
                }
            }
        });
        // Focus feedback: the field gets a focus background, while the toggles show focus through
        // their image, leaving their background free to mark the selected mode.
        gridView.setOnItemFocusChangedListener(new FocusLayout.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange2(View view, boolean hasFocus) {
                switch (view.getId()) {
                    case ID_EDIT:
                        ViewUtils.setBackground(getContext(), view, hasFocus ? R.drawable.search_input_focus2 : R.color.transparent);
                        break;
                    case ID_FULL_KEYBOARD:
                    case ID_SYSTEM_INPUT:
                        ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(getContext(),
                                hasFocus ? R.drawable.search_inputmethod_focus : R.color.transparent));
                        break;
                }
            }
        });
        // Bound here so that text entered through the system soft input reaches editKeyWord.
        keyWordEdit.addTextChangedListener(textWatcher);

        keyWordEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter or D-pad center inside the field confirms input. The soft input closes,
                // the field becomes non-focusable and the on-screen keyboard toggle is selected
                // and focused.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    setEditFocus(false);
                    return true;
                }
                return false;
            }
        });
    }

    public void setEditFocus(boolean flag) {
        toggleSoftInput(keyWordEdit, flag);
        // toggleSoftInput posts its focus request 200 ms later. So when showing, the toggle
        // focused by setInputMethod hands focus to the field shortly afterwards.
        setInputMethod(flag);
    }

    /**
     * Switches between letters and digits in place. The first ten keys are relabelled, keys 10 to
     * 25 are hidden or shown, and the down and up focus links are rewired so D-pad movement skips
     * hidden keys.
     */
    private void switchKeyboardMode() {
        numericMode = !numericMode;
        Button numericButton = findViewById(ID_NUMERIC);
        ViewUtils.setBackground(getContext(), numericButton, numericMode ? R.drawable.input_abc : R.drawable.input_123);
        for (int i = 0; i < 26; i++) {
            int focusID = ID_FIRST_KEY + i;
            TextView keyView = findViewById(focusID);
            if (i < 10) {
                keyView.setText(numericMode ? digits[i] : letters[i]);
            } else {
                keyView.setVisibility(numericMode ? View.GONE : View.VISIBLE);
            }
            // Only keys 5 to 9, the second row, get a new down link. In numeric mode that row is
            // the last visible one and points to the on-screen keyboard toggle. In letter mode
            // each key points to the key five ids below, e.g. key 7 to key 12.
            if (i < 5 || i > 9) continue;
            keyView.setNextFocusDownId(numericMode ? ID_FULL_KEYBOARD : focusID + 5);
        }
        View inputMethod = findViewById(ID_FULL_KEYBOARD);
        View editMode = findViewById(ID_SYSTEM_INPUT);
        // Moving up from either toggle lands on key index 5 (the digit 5) in numeric mode, and
        // otherwise on Z, the only key in the last letter row.
        inputMethod.setNextFocusUpId(numericMode ? ID_FIRST_KEY + 5 : ID_FIRST_KEY + 25);
        editMode.setNextFocusUpId(numericMode ? ID_FIRST_KEY + 5 : ID_FIRST_KEY + 25);
    }

    private void setInputMethod(boolean isFocused) {
        // Returns when the requested state is already set. Otherwise it flips inputMethodShown,
        // repaints both toggle backgrounds with the addViews rule and focuses the newly selected
        // toggle.
        if (inputMethodShown == isFocused) return;
        inputMethodShown = !inputMethodShown;
        for (int i = 0; i < 2; i++) {
            ImageView inputMethod = findViewById(ID_FULL_KEYBOARD + i);
            ViewUtils.setBackground(getContext(), inputMethod, (i == 0 && !inputMethodShown || i == 1 && inputMethodShown) ? R.drawable.search_inputmethod_seleced : R.drawable.search_inputmethod_default);
            if ((i == 0 && !inputMethodShown || i == 1 && inputMethodShown)) {
                inputMethod.requestFocus();
            }
        }
    }

    /**
     * 编辑搜索关键字
     */
    private void editKeyWord(int action, CharSequence obj) {
        if (searchKeyWord == null) searchKeyWord = new StringBuilder();
        // oldValue lets the method skip the notification when an action leaves the text unchanged,
        // e.g. clear on an empty buffer.
        String oldValue = searchKeyWord.toString();
        switch (action) {
            case typeAppend:
                // An empty append returns before the EditText sync and before any notification.
                if (TextUtils.isEmpty(obj)) return;
                searchKeyWord.append(obj);
                break;
            case typeDelete:
            case typeBackspace:
                // Delete and backspace both drop the last character, e.g. "ABC" becomes "AB". On
                // an empty buffer they return at once.
                int length = searchKeyWord.length();
                if (length == 0) return;
                searchKeyWord.replace(length - 1, length, "");
                break;
            case typeClear:
                searchKeyWord.replace(0, searchKeyWord.length(), "");
                break;
            case typeReplace:
                searchKeyWord.replace(0, searchKeyWord.length(), "");
                searchKeyWord.append(obj);
                break;
        }
        // Replace comes from the TextWatcher, whose EditText already holds this text. Calling
        // setText again would fire the watcher again and re-enter this method.
        if (action != typeReplace) syncEditText();
        String newValue = searchKeyWord.toString();
        if (oldValue.equals(newValue)) return;
        // Only the latest pending change survives: an earlier message is removed and the new one
        // is posted with the 425 ms delay. So typing A then B within that window delivers only
        // "AB".
        if (handler.hasMessages(messageWhat))
            handler.removeMessages(messageWhat);
        Message message = handler.obtainMessage(messageWhat);
        message.obj = newValue;
        // arg1 tells the listener the source: 2 for replace, 6 for backspace, and 1 for append,
        // delete and clear.
        message.arg1 = action == typeReplace ? 2 : action == typeBackspace ? 6 : 1;
        handler.sendMessageDelayed(message, messageDelayMs);
    }

    private void syncEditText() {
        if (searchKeyWord == null) searchKeyWord = new StringBuilder();
        // setText fires the TextWatcher. While inputMethodShown is true, that sends the same text
        // back as typeReplace, which finds no change and stops.
        keyWordEdit.setText(searchKeyWord.toString());
        setEditTextCursorLocation(keyWordEdit);
    }

    /**
     * Replaces the buffer and updates the field without notifying the listener, because
     * editKeyWord is reached at most through the TextWatcher with unchanged text.
     */
    public void setInputText(String value) {
        if (searchKeyWord == null) searchKeyWord = new StringBuilder();
        Logger.logDebug("test", getClass().getName() + "-------------" + value);
        searchKeyWord.replace(0, searchKeyWord.length(), "");
        searchKeyWord.append(value);
        syncEditText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the grid's children and listeners and clears the shared buffer. Methods that use
        // searchKeyWord recreate it on their next call.
        if (gridView != null) {
            gridView.removeAllViews();
            gridView.setOnItemFocusChangedListener(null);
            gridView.setOnItemSelectedListener(null);
            gridView.setOnItemClickListener(null);
        }
        gridView = null;
        searchKeyWord = null;
    }

    /**
     * 设置关键字改变侦听器
     */
    public void setOnSearchKeyWordChangeListener(OnKeyWordChangeListener listener) {
        this.keyWordChangeListener = listener;
    }

    /**
     * 关键字改变处理
     */
    private void notifyKeyWordChange(String keyWord, int action) {
        // With no listener set, the change is dropped.
        if (keyWordChangeListener == null) return;
        keyWordChangeListener.onKeyWordChanged(keyWord, action);  //这里返回的包含了删除键的信息
    }

    /**
     * 键盘获得焦点
     */
    public void focusFirstKey(boolean isFromUp) {
        View firstKey = findViewById(ID_FIRST_KEY);
        // When not coming from above, the grid gets setFocusOut(true) before the first key is
        // focused. From above, the key is focused directly and the grid's focus frame is moved
        // onto it 50 ms later.
        if (!isFromUp && firstKey != null) {
            if (gridView != null) gridView.setFocusOut(true);
            firstKey.requestFocus();
        } else {
            if (firstKey != null) firstKey.requestFocus();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (gridView != null && firstKey != null)
                        gridView.updateFocusFrame(firstKey);
                }
            }, 50);
        }
    }

    /**
     * Hiding acts at once and also makes the view non-focusable. Showing makes it focusable and
     * waits 200 ms before requesting focus and forcing the soft input open, so this request runs
     * after focus requests made in the same pass, such as the one in setInputMethod.
     */
    private void toggleSoftInput(final View view, boolean isShow) {
        view.setFocusable(isShow);
        view.setFocusableInTouchMode(isShow);
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!isShow) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                }
            }, 200);
        }
    }

    private void setEditTextCursorLocation(EditText view) {
        CharSequence text = view.getText();
        // EditText text is an Editable and therefore Spannable. The caret is placed after the last
        // character so later typing continues at the end.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only while system input is selected. In on-screen keyboard mode, the buffer already
            // holds the text that syncEditText wrote.
            if (inputMethodShown) {
                editKeyWord(typeReplace, s.toString());
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a non-empty keyword removes one character as typeBackspace, reported with arg1
        // 6. With an empty keyword the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchKeyWord != null && !TextUtils.isEmpty(searchKeyWord.toString())) {
                editKeyWord(typeBackspace, null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        // Runs before the soft input sees the key, so the panel can block D-pad moves off its
        // edges and take over Back. Only key-down events are examined.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    View useFocus = findFocus();
                    if (useFocus != null) {
                        // The QR code button is the leftmost function button, so moving left from
                        // it is swallowed.
                        if (useFocus.getId() == ID_QRCODE) {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    useFocus = findFocus();
                    if (useFocus != null) {
                        int id = useFocus.getId();
                        // 键盘最右侧的按键向右移出时交给扣边侦听器处理
                        if ((id == ID_DELETE || id == ID_FIRST_KEY + 4 || id == ID_FIRST_KEY + 9
                                || id == ID_FIRST_KEY + 14 || id == ID_FIRST_KEY + 19 || id == ID_FIRST_KEY + 24
                                || id == ID_FIRST_KEY + 25 || id == ID_SYSTEM_INPUT) && edgeOutListener != null) {
                            // The listener is notified but the event is not consumed. The list
                            // covers the delete button, the last key of each full row (indices 4,
                            // 9, 14, 19, 24), Z and the system input toggle.
                            edgeOutListener.onEdgeOut(this, useFocus, event.getKeyCode());
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    useFocus = findFocus();
                    if (useFocus != null) {
                        int id = useFocus.getId();
                        // Up from any function button is swallowed, so D-pad focus cannot move
                        // from them to the field above.
                        if (id == ID_NUMERIC ||
                                id == ID_DELETE ||
                                id == ID_CLEAR ||
                                id == ID_QRCODE) {
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    useFocus = findFocus();
                    if (useFocus != null) {
                        int id = useFocus.getId();
                        // The toggles form the bottom row, so moving down from them is swallowed.
                        if (id == ID_FULL_KEYBOARD || id == ID_SYSTEM_INPUT) {
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_BACK:
                    // Back first leaves system input if the field has focus. Otherwise it deletes
                    // one character (typeDelete, arg1 1) if the keyword is not empty. Only after
                    // both does it pass the key on.
                    if (keyWordEdit != null && keyWordEdit.hasFocus()) {
                        toggleSoftInput(keyWordEdit, false);
                        setInputMethod(false);
                        return true;
                    }
                    if (searchKeyWord != null && !TextUtils.isEmpty(searchKeyWord.toString())) {
                        editKeyWord(typeDelete, null);
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 设置扣边输出侦听器
     */
    public void setiViewFocusEdgeOutListener(OnEdgeOutListener listener) {
        this.edgeOutListener = listener;
    }

    /**
     * Returns the live shared builder, not a copy. It is null after any SearchView is detached,
     * until a new one is constructed or an edit recreates it.
     */
    public static StringBuilder getSearchKeyWord() {
        return searchKeyWord;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view. It delivers the debounced changes posted by editKeyWord.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == messageWhat) {
                notifyKeyWordChange(msg.obj.toString(), msg.arg1);
            }
        }
    };

    public void focusOut() {
        // Uses gridView without a null check, so this must only be called while the view is
        // attached; onDetachedFromWindow sets gridView to null.
        gridView.setFocusOut(true);
        gridView.hideFocusView();
    }

    public ImageView getHintImageView() {
        return hintImageView;
    }

    public void setOnQRcodeClicklistener(OnQRCodeClickListener qrcodeClick) {
        qrcodeClickListener = qrcodeClick;
    }
}
