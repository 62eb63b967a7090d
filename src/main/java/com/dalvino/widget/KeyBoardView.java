/*
 * Builds an on-screen search keyboard for remote-control (D-pad) and touch input: an A–Z letter
 * grid and a 0–9 digit grid sit under a text field, and each edit is sent as the full current text
 * to ControllerManager's key-search controller. initView inflates the layout, findView wires every
 * view, and then ControllerManager receives callbacks so other code can set the text, delete a
 * character or move focus back into the grid. The fields input, time, showsDigits, isSysKeyword
 * and keyback are shared by the key handlers. Focus on the text field switches to system
 * soft-keyboard mode, in which typed text is forwarded by a TextWatcher instead.
 */
package com.dalvino.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;
import base.event.DpadListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.screen.FocusGridView;

import com.coocaa.dalvino.R;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.MusicHelper.MusicType;
import com.dalvino.controller.SearchController;
import com.dalvino.controller.SearchInputController;
import com.dalvino.controllerlyer.manager.ControllerManager;
import com.dalvino.view.DirectionButton;
import com.dalvino.view.DirectionRelativeLayout;

import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class KeyBoardView extends LinearLayout implements View.OnClickListener {
	/**
	 * Kept from the constructor; the back-key handler casts it to Activity, so the view must be
	 * created with an Activity context.
	 */
	private Context context;
	private LayoutInflater mInflater;
	private View mView;

	/**
	 * mRlInput (id rl_app) selects the on-screen keyboard and mRlSysInput (id rl_film) selects the
	 * system keyboard; mIvApp and mIvFilm mark which one is chosen.
	 */
	private DirectionRelativeLayout mRlInput, mRlSysInput;
	private ImageView mIvApp, mIvFilm;
	/**
	 * Every constructor stores the context before calling initView, because the view building
	 * reads it.
	 */
	public KeyBoardView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public KeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public KeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	private void initView() {
		// 加载视图
		mInflater = LayoutInflater.from(context);
		// Inflated without a parent; it becomes this view's only child through the addView call at
		// the end of initView.
		mView = mInflater.inflate(R.layout.dalsaria_center_search_view, null);

		// The views must be found before the callbacks below are registered, since those callbacks
		// use edtInput directly.
		findView();
		InitData();
		// Lets other code replace the whole search text; toInput(String) writes it into the field
		// and searches.
		ControllerManager.setSearchInputController(new SearchInputController() {

			@Override
			public void SearchInput(String text) {
				toInput(text);
			}
		});
		// Each call with gone false deletes one character, and repeated calls on an empty field
		// close the activity. Example with "AB": call 1 leaves "A" and keyback 0, call 2 leaves ""
		// and keyback 1, call 3 gives 2, call 4 gives 3 and finishes.
		ControllerManager.setSearchController(new SearchController() {

			@Override
			public void To_delete_search(boolean gone, Activity activity) {
				if (!gone) {
					toDelete();
					// The length is read after toDelete has run, so the call that empties the
					// field already counts once.
					if (edtInput.getText().length() == 0) {
							keyback++;
							if (keyback == 2) {
							}
							if (keyback == 3) {
								activity.finish();
							}
					} else {
						// Any call that still leaves text resets the count, so only calls in a row
						// on an empty field add up.
						keyback = 0;
					}

				}
			}
		});
		this.addView(mView);
	}

	/**
	 * Runs before the soft keyboard sees the key, so Back here closes the system-keyboard mode
	 * instead of reaching the input method.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& edtInput.hasFocus()) {
			// Made unfocusable first so the focus request below cannot fall back into the field.
			edtInput.setFocusable(false);
			RelativeLayout layout = ((Activity)context).getWindow().getDecorView().findViewById(R.id.rl_app);
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtInput.getWindowToken(), 0);
			// Focusing and clicking the rl_app view runs mRlInput's click listener, which marks
			// the on-screen keyboard as chosen.
			layout.requestFocus();
			layout.performClick();
			// Consuming the event keeps Back from also closing the activity.
			return true;
		}
		return super.dispatchKeyEventPreIme(event);
	}

	private EditText edtInput;
	private DirectionButton btn_chage, btn_del, btn_empty;
	private LinearLayout linearLayout, linearLayout2;
	/**
	 * True while edtInput holds focus; it gates the TextWatcher that forwards system-keyboard
	 * typing.
	 */
	private boolean isSysKeyword = false;//是否为系统键盘
	/**
	 * Six rows of five; only "Z" is used in the last row, and its four empty cells are hidden
	 * later.
	 */
	private String[][] text_str = { { "A", "B", "C", "D", "E" },
			{ "F", "G", "H", "I", "J" }, { "K", "L", "M", "N", "O" },
			{ "P", "Q", "R", "S", "T" }, { "U", "V", "W", "X", "Y" },
			{ "Z", "", "", "", "" } };
	private String[][] int_str = { { "1", "2", "3", "4", "5" },
			{ "6", "7", "8", "9", "0" } };

	/**
	 * Sets up the field, the three action buttons, both key grids and the bottom mode row, in the
	 * order the layout needs them.
	 */
	private void findView() {
		edtInput = mView.findViewById(R.id.edtInput);
		edtInput.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(60, 94, 424+60, 113+2, false));
		edtInput.setTextColor(Color.GRAY);
		// Caps the field at 16 characters, and the cap also applies to setText, so appending a
		// 17th character from a key is cut off.
		edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		RelativeLayout b_relav = mView.findViewById(R.id.text_text_tishi);
        // setTextSize(float) takes sp, so dividing the scaled pixel size by scaledDensity gives a
        // drawn size equal to that pixel count.
        edtInput.setTextSize(ScreenAdapter.scaleMin(37) / context.getResources().getDisplayMetrics().scaledDensity);
        edtInput.setPadding(25,0,25,0);
        // Clicking the field forces the soft keyboard up; mRlSysInput's click handler triggers
        // this through performClick.
        edtInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager inputMethodManager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(edtInput,InputMethodManager.SHOW_FORCED);
			}
		});
        
		edtInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// toInput and toDelete also call setText, which passes through here, but their text is
			// forwarded only when the field holds focus. toInput1 searches without setting text,
			// so this does not loop.
			public void afterTextChanged(Editable s) {
				if(isSysKeyword)
				toInput1(edtInput.getText().toString());
			}
		});
		// The focus state is the switch between system-keyboard mode and the on-screen keys.
		edtInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtInput.setBackgroundResource(R.drawable.search_input_focus);
					isSysKeyword = true;//系统键盘
				} else {
					edtInput.setBackgroundResource(R.drawable.input_bg1);
					isSysKeyword = false;//应用内键盘
					
				}
			}
		});
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtInput.getWindowToken(), 0);
		RelativeLayout b_relav2 = mView.findViewById(R.id.b_relav);
		b_relav2.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(65, 215, 472, 76+9, false));

		btn_chage = mView.findViewById(R.id.btn_chage);
		// Left plays Bianyuan here, while btn_empty and btn_del play Fangxinag, and btn_chage sits
		// leftmost in the row (x 10 against 190 and 380).
		btn_chage.setDirectionListener(new DpadListener() {
			@Override
			public void up() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void right() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void ok() {
				MusicHelper.getInstance().play(MusicType.Queding);
			}

			@Override
			public void left() {
				MusicHelper.getInstance().play(MusicType.Bianyuan);
			}

			@Override
			public void down() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}
		});

		btn_empty = mView.findViewById(R.id.btn_empty);
		btn_empty.setDirectionListener(new DpadListener() {
			@Override
			public void up() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void right() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void ok() {
				MusicHelper.getInstance().play(MusicType.Queding);
			}

			@Override
			public void left() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void down() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}
		});

		btn_del = mView.findViewById(R.id.btn_del);
		btn_del.setDirectionListener(new DpadListener() {
			@Override
			public void up() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void right() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void ok() {
				MusicHelper.getInstance().play(MusicType.Queding);
			}

			@Override
			public void left() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void down() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}
		});

		btn_chage.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(10, 0, 88, 88, false));
		btn_empty.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(190, 0, 88, 88, false));
		btn_del.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(380, 0, 88, 88, false));

		btn_chage.setTextSize(ScreenAdapter.scaleFont(33));
		btn_empty.setBackgroundResource(R.drawable.btn_delect_all);
		btn_del.setBackgroundResource(R.drawable.btn_delect_one);
		// Explicit focus links keep left and right movement inside the three-button row in the
		// order chage, empty, del.
		btn_chage.setNextFocusRightId(R.id.btn_empty);
		btn_empty.setNextFocusRightId(R.id.btn_del);
		btn_empty.setNextFocusLeftId(R.id.btn_chage);
		btn_del.setNextFocusLeftId(R.id.btn_empty);
		// All three buttons go to this class's onClick, which tells them apart by view id.
		btn_chage.setOnClickListener(this);
		btn_empty.setOnClickListener(this);
		btn_del.setOnClickListener(this);

		linearLayout = mView.findViewById(R.id.linearLayout);
		linearLayout.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(65, 300, 472, 580, false));

		// Each row becomes a horizontal LinearLayout of five DirectionButtons added to
		// linearLayout, so rows and columns match text_str indices.
		for (int i = 0; i < text_str.length; i++) {
			LinearLayout linearLayout1 = new LinearLayout(context);
			linearLayout1.setHorizontalGravity(1);
			for (int j = 0; j < text_str[i].length; j++) {
				tag = j;
				final DirectionButton button = new DirectionButton(context);
				if (j == 0 && i == 0) {
					// Only the "A" key gets a fixed id; no other generated key has one.
					button.setId(65536);
				}
				button.setBackgroundResource(R.drawable.focus_keyho);
				// isInteger is false for every letter and for "", so every key in this grid takes
				// the plain white text branch.
				if (isInteger(text_str[i][j]) == true) {
					button.setTextColor(Color.parseColor("#829bff"));
					button.setOnFocusChangeListener(new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								button.setTextColor(Color.parseColor("#ffffff"));
							} else {
								button.setTextColor(Color.parseColor("#829bff"));
							}
						}
					});
				} else
					button.setTextColor(Color.parseColor("#ffffff"));

				button.setTextSize(ScreenAdapter.scaleMin(36) / getResources().getDisplayMetrics().scaledDensity);

				button.setText(text_str[i][j]);

				// Keys are square, 92 scaled units on each side, with no margins.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ScreenAdapter.scaleWidth(92), ScreenAdapter
								.scaleWidth(92));
				layoutParams.leftMargin = ScreenAdapter.scaleWidth(0);
				layoutParams.topMargin = ScreenAdapter.scaleWidth(0);
				button.setLayoutParams(layoutParams);
				// "A" asks for focus while the view is being built, so the letter grid starts
				// focused.
				if (i==0 && j==0) {
					button.requestFocus();
				}
				// INVISIBLE rather than GONE keeps the empty cells' space, so "Z" stays in the
				// first column.
				if (i == 5 && j > 0) {
					button.setVisibility(View.INVISIBLE);
				}

				button.setOnKeyListener(new OnKeyListener() {// 监听

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// This turns the starting -1 into 0 at the first key event of any code,
						// so every press passes the time >= 0 check.
						if(time == -1){
							time = 0;
						}
						switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_CENTER:
							// Key input is debounced through the single shared time field, so a
							// press on any key within 500 ms of the last accepted press is
							// dropped. Only the key-down types, so a key-up left over from the
							// key that opened the keyboard types nothing.
							if (event.getAction() == KeyEvent.ACTION_DOWN && (System.currentTimeMillis() - time) > 500L && time >= 0) {
								time = System.currentTimeMillis();
								try {
									MainActivity.onEvent("search_ABC");
								} catch (Exception e) {
								}
								toInput((Button) v);
							}
							break;
						case KeyEvent.KEYCODE_ENTER:
							if (event.getAction() == KeyEvent.ACTION_DOWN && (System.currentTimeMillis() - time) > 500L && time >= 0) {
								time = System.currentTimeMillis();
								try {
									MainActivity.onEvent("search_ABC");
								} catch (Exception e) {
								}
								
								toInput((Button) v);
								
							}
							break;

						default:
							break;
						}
						// Returning false leaves the key event to the button's own handling as
						// well.
						return false;

					}
				});
				// A tap types on release only if it lasted under 500 ms. Touch-down writes the
				// same time field as the D-pad debounce, so a D-pad press within 500 ms after a
				// touch is dropped.
				button.setOnTouchListener(new OnTouchListener() {// 监听

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							time = System.currentTimeMillis();
							break;
						case MotionEvent.ACTION_UP:
							if ((System.currentTimeMillis() - time) < 500L) {
								try {
									MainActivity.onEvent("search_ABC");
								} catch (Exception e) {
								}
								
								toInput((Button) v);
								
							}
							break;

						default:
							break;
						}
						return false;

					}
				});

				// The sound listener only plays audio; it changes neither text nor focus.
				button.setDirectionListener(new DpadListener() {
					@Override
					public void up() {
						MusicHelper.getInstance().play(MusicType.Fangxinag);
					}

					@Override
					public void right() {
						MusicHelper.getInstance().play(MusicType.Fangxinag);
					}

					@Override
					public void ok() {
						MusicHelper.getInstance().play(MusicType.Queding);
					}

					@Override
					public void left() {

						// Column index 0 is the grid's left edge, so only first-column keys play
						// Bianyuan on left.
						if (((LinearLayout) button.getParent()).indexOfChild(button) == 0) {
							MusicHelper.getInstance().play(MusicType.Bianyuan);
						} else {
							MusicHelper.getInstance().play(MusicType.Fangxinag);
						}
					}

					@Override
					public void down() {
						MusicHelper.getInstance().play(MusicType.Fangxinag);
					}
				});
				linearLayout1.addView(button);
			}
			linearLayout.addView(linearLayout1);
		}

		// Built the same way as the letter grid but from int_str, and placed at the same x with
		// nearly the same size, because only one of the two grids is visible at a time.
		linearLayout2 = mView.findViewById(R.id.linearLayout2);
		linearLayout2.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(65, 300, 472, 570, false));
		for (int i = 0; i < int_str.length; i++) {
			LinearLayout linearLayout1 = new LinearLayout(context);
			linearLayout1.setHorizontalGravity(1);
			for (int j = 0; j < int_str[i].length; j++) {
				tag = j;
				final DirectionButton button = new DirectionButton(context);
				button.setBackgroundResource(R.drawable.focus_keyho);
				// text_str rows 0 and 1 both have five entries, so every digit key passes this
				// check.
				if (j < text_str[i].length) {
					if (isInteger(int_str[i][j]) == true) {
						button.setTextColor(Color.parseColor("#829bff"));
						button.setOnFocusChangeListener(new OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									button.setTextColor(Color
											.parseColor("#ffffff"));
								} else {
									button.setTextColor(Color
											.parseColor("#829bff"));
								}
							}
						});
					} else
						button.setTextColor(Color.parseColor("#ffffff"));

					button.setTextSize(ScreenAdapter.scaleMin(36) / getResources().getDisplayMetrics().scaledDensity);

					button.setText(int_str[i][j]);

		            // From the second digit row, down moves focus to the rl_app control below the
		            // grid.
		            if(i==1){
		            	button.setNextFocusDownId(R.id.rl_app);
		            }
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ScreenAdapter.scaleWidth(92),
							ScreenAdapter.scaleWidth(92));
					layoutParams.leftMargin = ScreenAdapter
							.scaleWidth(0);
					layoutParams.topMargin = ScreenAdapter
							.scaleWidth(0);
					if (i == int_str.length
							&& j == text_str[i].length - 1) {
						layoutParams.gravity = Gravity.LEFT;
					}
					button.setLayoutParams(layoutParams);
					// Same debounce and typing as the letter keys, sharing the one time field, so
					// alternating grids does not bypass the 500 ms gap.
					button.setOnKeyListener(new OnKeyListener() {// 监听

						@Override
						public boolean onKey(View v, int keyCode,
								KeyEvent event) {
							if(time == -1){
								time = 0;
							}
							switch (keyCode) {
							case KeyEvent.KEYCODE_DPAD_CENTER:
								if (event.getAction() == KeyEvent.ACTION_DOWN && (System.currentTimeMillis() - time) > 500L && time >= 0) {
									time = System.currentTimeMillis();
									try {
										MainActivity.onEvent("search_ABC");
									} catch (Exception e) {
									}
									toInput((Button) v);
								}
								break;
							case KeyEvent.KEYCODE_ENTER:
								if (event.getAction() == KeyEvent.ACTION_DOWN && (System.currentTimeMillis() - time) > 500L && time >= 0) {
									time = System.currentTimeMillis();
									try {
										MainActivity.onEvent("search_ABC");
									} catch (Exception e) {
									}
									toInput((Button) v);
								}
								break;

							default:
								break;
							}
							return false;
						}
					});
					button.setOnTouchListener(new OnTouchListener() {// 监听

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								time = System.currentTimeMillis();
								break;
							case MotionEvent.ACTION_UP:
								if ((System.currentTimeMillis() - time) < 500L) {
									try {
										MainActivity.onEvent("search_ABC");
									} catch (Exception e) {
									}
									toInput((Button) v);
								}
								break;
							default:
								break;
							}
							return false;

						}
					});
					button.setDirectionListener(new DpadListener() {
						@Override
						public void up() {
							MusicHelper.getInstance().play(MusicType.Fangxinag);
						}

						@Override
						public void right() {
							MusicHelper.getInstance().play(MusicType.Fangxinag);
						}

						@Override
						public void ok() {
							MusicHelper.getInstance().play(MusicType.Queding);
						}

						@Override
						public void left() {
							if (((LinearLayout) button.getParent()).indexOfChild(button) == 0) {
								MusicHelper.getInstance().play(MusicType.Bianyuan);
							} else {
								MusicHelper.getInstance().play(MusicType.Fangxinag);
							}
						}

						@Override
						public void down() {
							MusicHelper.getInstance().play(MusicType.Fangxinag);
						}
					});
					linearLayout1.addView(button);
				}
			}
			linearLayout2.addView(linearLayout1);
		}

		// showsDigits is false when this runs, so the letter grid is the one shown first.
		if (showsDigits) {
			// Letters and digits are never both visible; onClick flips the two grids together with
			// showsDigits.
			linearLayout.setVisibility(View.GONE);
			linearLayout2.setVisibility(View.VISIBLE);
		} else {
			linearLayout2.setVisibility(View.GONE);
			linearLayout.setVisibility(View.VISIBLE);
		}
        
		// The bottom row holds two controls: rl_app for the on-screen keyboard and rl_film for the
		// system keyboard.
		mRlInput = mView.findViewById(R.id.rl_app);
        mIvApp = mView.findViewById(R.id.iv_app);
        TextView tvApp = mView.findViewById(R.id.tv_app);

        mRlSysInput = mView.findViewById(R.id.rl_film);
        mIvFilm = mView.findViewById(R.id.iv_film);
        TextView tvFilm = mView.findViewById(R.id.tv_film);
        RelativeLayout keyworLayout = mView.findViewById(R.id.keyword_relay);

          
        keyworLayout.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(60, 860, 480, 145-30, false));
        mRlInput.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(0, 0, 260, 145-30, false));
        mRlSysInput.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(215, 0, 260, 145-30, false));
        mRlInput.setDirectionListener(new DpadListener() {
        	
			@Override
			public void up() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void right() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void ok() {
				MusicHelper.getInstance().play(MusicType.Queding);
			}

			@Override
			public void left() {
				MusicHelper.getInstance().play(MusicType.Bianyuan);
			}

			@Override
			public void down() {
				MusicHelper.getInstance().play(MusicType.Bianyuan);
			}
        });

        mRlSysInput.setDirectionListener(new DpadListener() {
			@Override
			public void up() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void right() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void ok() {
				MusicHelper.getInstance().play(MusicType.Queding);
			}

			@Override
			public void left() {
				MusicHelper.getInstance().play(MusicType.Fangxinag);
			}

			@Override
			public void down() {
				MusicHelper.getInstance().play(MusicType.Bianyuan);
			}
        });
        // Shows the focus drawable while focused, and a fully transparent color (alpha 0)
        // otherwise.
        mRlInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					v.setBackgroundResource(R.drawable.search_bt_1);
				} else 
					v.setBackgroundColor(0x00ffffff);
			}
		});

        // Marks on-screen input as chosen; it leaves edtInput's focusability alone, while the
        // back-key handler sets it to false before clicking here.
        mRlInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				MainActivity.onEvent("search_quan");
				mIvApp.setVisibility(View.VISIBLE);
				mIvFilm.setVisibility(View.INVISIBLE);
			}

		});
       
        mRlSysInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					v.setBackgroundResource(R.drawable.search_bt_1);
				} else 
					v.setBackgroundColor(0x00ffffff);
			}
		});
        // Enters system-keyboard mode: the field becomes focusable, takes focus, which sets
        // isSysKeyword through its focus listener, and performClick then forces the soft keyboard.
        mRlSysInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MainActivity.onEvent("search_xitong");
				mIvApp.setVisibility(View.INVISIBLE);
				mIvFilm.setVisibility(View.VISIBLE);
				// Both focusable flags are needed, because the back handler and setBack leave the
				// field unfocusable.
				edtInput.setFocusable(true);
				edtInput.setFocusableInTouchMode(true);
				edtInput.requestFocus();
				isSysKeyword = true;
				edtInput.setCursorVisible(true);
				// Records system-keyboard mode in the application object, where other code can
				// read it through getIsSysKeywordState.
				DalsaRiaStoreApplication.getInstance().setIsSysKeywordState(1);
				if(DalsaRiaStoreApplication.getInstance().getIsSysKeywordState() == 0){
					DalsaRiaStoreApplication.getInstance().setIsSysKeywordState(1);
				}
				edtInput.performClick();
			}

		});
        mIvApp.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(34, 40, 41, 43, false));
        tvApp.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(75, 32, -1, -1, false));
        tvApp.setTextSize(ScreenAdapter.scaleMin(31) / getResources().getDisplayMetrics().scaledDensity);

        mIvFilm.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(26, 40, 41, 43, false));
        tvFilm.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(67, 32, -1, -1, false));
        tvFilm.setTextSize(ScreenAdapter.scaleMin(31) / getResources().getDisplayMetrics().scaledDensity);

		//将对象交给控制层
		ControllerManager.setGridviewFocusControl(new FocusGridView.FocusOutListener() {

			@SuppressWarnings ( "ResourceType" )
			@Override
			public void To_Left_Focus() {
				// Column index 4 of row 0 is the top-right key, "E" in the letter grid or "5" in
				// the digit grid; the visible grid decides which key gets focus.
				Button left1 = (Button) (((LinearLayout) linearLayout.getChildAt(0)).getChildAt(4));
				Button left2 = (Button) (((LinearLayout) linearLayout2.getChildAt(0)).getChildAt(4));
				if (linearLayout.getVisibility() == View.VISIBLE) {
					left1.requestFocus();
				}
				if (linearLayout2.getVisibility() == View.VISIBLE) {
					left2.requestFocus();
				}
			}
		});
	}

	private void InitData() {
	
	}

	/**
	 * Clearing a field that already holds text sends an empty search; an empty field is reset
	 * without any search.
	 */
	private void toAllDelete() {
		length = edtInput.getText().length();
		if (length > 0) {
			input = "";
			edtInput.setText("");
			ControllerManager.getKeySearchController().Search(input.toString());
		} else if (length == 0) {
			edtInput.setText("");
		}
	}

	

	/**
	 * Counts delete callbacks in a row on an empty field; toDelete resets it whenever it removes a
	 * character.
	 */
	private int keyback = 0;

	/**
	 * Removes the last character, puts the cursor at the end and searches, for example "ABC"
	 * becomes "AB" with the search "AB". The length is kept in the static field length.
	 */
	public void toDelete() {
		if (edtInput.getText() != null) {
			length = edtInput.getText().toString().length();
			if (length > 0) {
				input = edtInput.getText().toString();
				input = input.substring(0, input.length() - 1);
				edtInput.setText(input);
				setEditTextCursorLocation(edtInput);
				ControllerManager.getKeySearchController().Search(input.toString());
				keyback = 0;
			} else if (length == 0) {
				edtInput.setText("");
			}
		}
	}

	/**
	 * Appends the key's label to the field and searches the result.
	 */
	public void toInput(Button button) {
		input = edtInput.getText().toString();
		input += button.getText().toString();
		edtInput.setText(input.toString());
		// Read back after setText so that input matches the text left by the 16-character filter:
		// 16 characters plus "A" stay as the original 16.
		input = edtInput.getText().toString();
		setEditTextCursorLocation(edtInput);
		ControllerManager.getKeySearchController().Search(input.toString());
	}
	
	/**
	 * Only searches, with no setText, because the TextWatcher calls it when the text is already in
	 * the field.
	 */
	public void toInput1(String text) {
			input = "";
			input += text.toString();
			ControllerManager.getKeySearchController().Search(input.toString());
		}

	/**
	 * Replaces the whole field with str rather than appending to it.
	 */
	public void toInput(String str) {
		input = "";
		input = input + str.toString();
		edtInput.setText(input.toString());
		setEditTextCursorLocation(edtInput);
		ControllerManager.getKeySearchController().Search(input.toString());
	}

	/**
	 * 设置输入框里面光标始终位于最后
	 */
	public void setEditTextCursorLocation(EditText editText) {
		// An EditText holds Editable text, which is Spannable, so the check passes for it; putting
		// the selection at length places the cursor after the last character.
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * True only when the whole string is one or more ASCII digits; "" is false because of the +
	 * quantifier. The pattern is compiled again on every call.
	 */
	public static boolean isInteger(String str) {
		Pattern pattern = Pattern.compile("^[0-9]+$");
		return pattern.matcher(str).find();
	}

	int tag;

	/**
	 * Focus moves to mRlSysInput before the field becomes unfocusable, so that focus has a place
	 * to go when the field is turned off.
	 */
	public void setBack() {
		mRlSysInput.requestFocus();
		edtInput.setFocusable(false);
		isSysKeyword = false;		
	}
	
	/**
	 * Covers every key in both grids, hidden ones included, plus the three buttons and both mode
	 * controls; edtInput is left unchanged.
	 */
	public void unfocusableChildren() {
		btn_chage.setFocusable(false);
		btn_del.setFocusable(false);
		btn_empty.setFocusable(false);
		for(int i = 0; i < linearLayout.getChildCount(); i++) {
			for(int j = 0; j < ((LinearLayout) linearLayout.getChildAt(i)).getChildCount(); j++) {
				((LinearLayout) linearLayout.getChildAt(i)).getChildAt(j).setFocusable(false);;
			}
		}
	
		for(int i = 0; i < linearLayout2.getChildCount(); i++) {
			for(int j = 0; j < ((LinearLayout) linearLayout2.getChildAt(i)).getChildCount(); j++) {
				((LinearLayout) linearLayout2.getChildAt(i)).getChildAt(j).setFocusable(false);;
			}
		}
		
		mRlInput.setFocusable(false);
		mRlSysInput.setFocusable(false);
	}
	
	/**
	 * setFocusable(false) also clears focusable-in-touch-mode on a View, so both flags are set
	 * again here to undo unfocusableChildren.
	 */
	public void enfocusableChildren() {
		btn_chage.setFocusable(true);
		btn_chage.setFocusableInTouchMode(true);
		btn_del.setFocusable(true);
		btn_del.setFocusableInTouchMode(true);
		btn_empty.setFocusable(true);
		btn_empty.setFocusableInTouchMode(true);
		for(int i = 0; i < linearLayout.getChildCount(); i++) {
			for(int j = 0; j < ((LinearLayout) linearLayout.getChildAt(i)).getChildCount(); j++) {
				View child = ((LinearLayout) linearLayout.getChildAt(i)).getChildAt(j);
				child.setFocusable(true);;
				child.setFocusableInTouchMode(true);
			}
		}
	
		for(int i = 0; i < linearLayout2.getChildCount(); i++) {
			for(int j = 0; j < ((LinearLayout) linearLayout2.getChildAt(i)).getChildCount(); j++) {
				View child = ((LinearLayout) linearLayout2.getChildAt(i)).getChildAt(j);
				child.setFocusable(true);;
				child.setFocusableInTouchMode(true);
			}
		}
		
		mRlInput.setFocusable(true);
		mRlInput.setFocusableInTouchMode(true);
		mRlSysInput.setFocusable(true);
		mRlSysInput.setFocusableInTouchMode(true);
	}
	
	/**
	 * -1 until the first key event, which the key listeners change to 0; each accepted D-pad press
	 * or touch-down stores the current time in milliseconds.
	 */
	long time = -1;

	/**
	 * The first two cases are exclusive by id; the btn_chage check is separate but matches a
	 * different id, so at most one action runs per click.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_empty) {
			MainActivity.onEvent("search_qingkong");
			toAllDelete();
		} else if (v.getId() == R.id.btn_del) {
			MainActivity.onEvent("search_shangchu");
			toDelete();
		}
		// The label shows the mode a press switches to: "ABC" while digits are shown and "123"
		// while letters are shown.
		if (v.getId() == R.id.btn_chage) {
			if (!showsDigits) {
				btn_chage.setText("ABC");
				linearLayout.setVisibility(View.GONE);
				linearLayout2.setVisibility(View.VISIBLE);
				showsDigits = showsDigits ? false : true;
			} else {
				btn_chage.setText("123");
				linearLayout2.setVisibility(View.GONE);
				linearLayout.setVisibility(View.VISIBLE);
				showsDigits = showsDigits ? false : true;
			}
		}
	}

	/**
	 * Static, so all instances share it; it holds only the last length read by toDelete or
	 * toAllDelete.
	 */
	public static int length = 0;
	/**
	 * The text last sent to the search controller, rebuilt by each typing method before it
	 * searches.
	 */
	private String input = "";
	/**
	 * False at build time, so the letter grid is shown first; only btn_chage's onClick flips it.
	 */
	private boolean showsDigits = false;
	
	
}
