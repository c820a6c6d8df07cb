/*
 * Lets the user type a line of text in a dialog, style it in a TextView and turn it into a bitmap
 * that is handed back to the caller. onCreate scales the views to the screen, opens the text
 * dialog and wires one click handler per tool. Most tools first hide every option panel with
 * set_visible and then show their own panel. Styling lives on the TextView's paint, while the
 * field text, shadow_pro and the static fields Keke_Utill.blur, ptn_pos and bg_pos keep the
 * choices between steps. makeSticker draws the styled view into textSticker and finishes with
 * RESULT_OK; back navigation clears the shared positions and finishes with RESULT_CANCELED.
 */
package com.velrovan.photoblender;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.adapter.Keke_BG_Adapter;
import com.lf.adapter.Keke_FontStyle_Adapter;
import com.lf.adapter.Keke_Pattern_Adapter;
import com.onegravity.colorpicker.ColorPickerDialog;
import com.onegravity.colorpicker.ColorPickerListener;
import com.onegravity.colorpicker.SetColorPickerListenerEvent;

import java.io.IOException;
import java.util.ArrayList;

public class Keke_Edit_Text extends AppCompatActivity {

	/**
	 * The finished sticker. makeSticker stores the bitmap here and then returns RESULT_OK, so this
	 * static field and the result code are the only output of the screen.
	 */
	public static Bitmap textSticker;
	Dialog d_add;
	/**
	 * Last text confirmed in the add dialog. Tools that swap the shader or mask filter call
	 * setText with this value again so the view redraws.
	 */
	String text;
	/**
	 * style holds the last font index passed to setFontStyle. shadow_pro holds the last shadow
	 * seekbar progress, which applyFilter reads back when blur is switched to normal.
	 */
	int style = 0, shadow_pro = 0;
	ImageView img_font_color, img_add, img_back, img_done, img_font_style,
			img_shadow, img_size, img_bg, img_pattern, img_blur;
	ImageView img_pattern_0, img_bg_0, img_bg_00, img_pattern_00, img_normal,
			img_inner, img_outer, img_solid;
	LinearLayout layout_text, layout_blur, layout_normal, layout_outer,
			layout_solid, layout_inner;
	TextView tv_text;
	SeekBar seekBar_shadow, seekBar_size;
	RelativeLayout relative_bottom, relative_work, relative_text,
			relative_size, relative_style, relative_shadow, relative_blur,
			relative_bg, relative_pattern;

	RecyclerView rcv_font_style, rcv_bg, rcv_pattern;

	int screenwidth, screenheight;
	DisplayMetrics metrics;

	ArrayList<Bitmap> pattern_list;
	Keke_BG_Adapter bg_adapter;
	Keke_Pattern_Adapter ptn_adapter;
	/**
	 * Starting colour for the picker. onColorChanged overwrites it, so the next time the picker
	 * opens it starts from the colour chosen last.
	 */
	private int mTextColor = 0x88000088;
	/**
	 * Id returned by ColorPickerDialog.show and used to register the listener. onDialogClosing
	 * sets it back to -1.
	 */
	private int mDialogId = -1;

	String[] font_list;
	/**
	 * Pattern drawables in index order. getPattern decodes them into pattern_list in the same
	 * order, so one position indexes both.
	 */
	int[] pattern_arr = { R.drawable.pattern_00, R.drawable.pattern_01,
			R.drawable.pattern_02, R.drawable.pattern_03,
			R.drawable.pattern_04, R.drawable.pattern_05,
			R.drawable.pattern_06, R.drawable.pattern_07,
			R.drawable.pattern_08, R.drawable.pattern_09,
			R.drawable.pattern_10, R.drawable.pattern_11,
			R.drawable.pattern_12, R.drawable.pattern_13,
			R.drawable.pattern_14, };

	/**
	 * Background drawables. setBG uses a position directly as an index into this array.
	 */
	int[] bg_arr = { R.drawable.bg_0, R.drawable.bg_1, R.drawable.bg_2,
			R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5,
			R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8,
			R.drawable.bg_9, R.drawable.bg_10, R.drawable.bg_11,
			R.drawable.bg_12, R.drawable.bg_13, R.drawable.bg_14,
			R.drawable.bg_15, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keke_activity_add_text);

		// Sizes below are given against a 1080 x 1920 reference and scaled to the real screen with
		// integer division.
		metrics = this.getResources().getDisplayMetrics();
		screenheight = metrics.heightPixels;
		screenwidth = metrics.widthPixels;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		rcv_font_style = findViewById(R.id.rcv_style);
		rcv_bg = findViewById(R.id.rcv_bg);
		rcv_pattern = findViewById(R.id.rcv_pattern);

		layout_text = findViewById(R.id.layout_text);
		layout_blur = findViewById(R.id.layout_blur);
		layout_normal = findViewById(R.id.layout_normal);
		layout_outer = findViewById(R.id.layout_outer);
		layout_solid = findViewById(R.id.layout_solid);
		layout_inner = findViewById(R.id.layout_inner);

		seekBar_shadow = findViewById(R.id.seekbar_shadow);
		seekBar_size = findViewById(R.id.seekbar_size);

		tv_text = findViewById(R.id.tv_text);

		img_back = findViewById(R.id.img_back);
		img_done = findViewById(R.id.img_done);
		img_blur = findViewById(R.id.img_blur);
		img_add = findViewById(R.id.img_add);
		img_pattern = findViewById(R.id.img_pattern);
		img_font_color = findViewById(R.id.img_font_color);
		img_font_style = findViewById(R.id.img_font_style);
		img_shadow = findViewById(R.id.img_shadow);
		img_size = findViewById(R.id.img_font_size);
		img_bg = findViewById(R.id.img_bg);

		img_pattern_0 = findViewById(R.id.img_pattern_0);
		img_pattern_00 = findViewById(R.id.img_pattern_00);

		img_bg_0 = findViewById(R.id.img_bg_0);
		img_bg_00 = findViewById(R.id.img_bg_00);

		relative_bottom = findViewById(R.id.relative_bottom);
		relative_work = findViewById(R.id.relative_work);
		relative_text = findViewById(R.id.relative_text);
		relative_size = findViewById(R.id.relative_size);
		relative_style = findViewById(R.id.relative_style);
		relative_blur = findViewById(R.id.relative_blur);
		relative_bg = findViewById(R.id.relative_bg);
		relative_pattern = findViewById(R.id.relative_pattern);
		relative_shadow = findViewById(R.id.relative_shadow);

		img_normal = findViewById(R.id.img_normal);
		img_inner = findViewById(R.id.img_inner);
		img_outer = findViewById(R.id.img_outer);
		img_solid = findViewById(R.id.img_solid);

		LinearLayout.LayoutParams home_param = (LinearLayout.LayoutParams) img_back
				.getLayoutParams();
		// Example: on a 720 x 1280 screen, 88 * 720 / 1080 and 88 * 1280 / 1920 both come out to
		// 58 px after truncation.
		home_param.width = 88 * screenwidth / 1080;
		home_param.height = 88 * screenheight / 1920;
		img_back.setLayoutParams(home_param);
		// Back and done share one params object, so both buttons always get the same size.
		img_done.setLayoutParams(home_param);

		RelativeLayout.LayoutParams work_param = (RelativeLayout.LayoutParams) relative_work
				.getLayoutParams();
		work_param.width = 1080 * screenwidth / 1080;
		work_param.height = 200 * screenheight / 1920;
		work_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		relative_work.setLayoutParams(work_param);

		RelativeLayout.LayoutParams blur_param = (RelativeLayout.LayoutParams) layout_blur
				.getLayoutParams();
		blur_param.width = 1080 * screenwidth / 1080;
		blur_param.height = 200 * screenheight / 1920;
		blur_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_blur.setLayoutParams(blur_param);

		LinearLayout.LayoutParams thumb_param = (LinearLayout.LayoutParams) img_font_color
				.getLayoutParams();
		thumb_param.width = 200 * screenwidth / 1080;
		thumb_param.height = 180 * screenheight / 1920;
		img_font_color.setLayoutParams(thumb_param);
		img_shadow.setLayoutParams(thumb_param);
		img_font_style.setLayoutParams(thumb_param);
		img_size.setLayoutParams(thumb_param);
		img_blur.setLayoutParams(thumb_param);
		img_bg.setLayoutParams(thumb_param);
		img_add.setLayoutParams(thumb_param);
		img_pattern.setLayoutParams(thumb_param);

		LinearLayout.LayoutParams blur_radio_param = (LinearLayout.LayoutParams) img_normal
				.getLayoutParams();
		blur_radio_param.width = 64 * screenwidth / 1080;
		blur_radio_param.height = 64 * screenheight / 1920;
		blur_radio_param.gravity = Gravity.CENTER;
		img_normal.setLayoutParams(blur_radio_param);
		img_inner.setLayoutParams(blur_radio_param);
		img_outer.setLayoutParams(blur_radio_param);
		img_solid.setLayoutParams(blur_radio_param);

		RelativeLayout.LayoutParams pattern0_param = (RelativeLayout.LayoutParams) img_pattern_0
				.getLayoutParams();
		pattern0_param.width = 168 * screenwidth / 1080;
		pattern0_param.height = 163 * screenheight / 1920;
		pattern0_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		img_pattern_0.setLayoutParams(pattern0_param);
		img_bg_0.setLayoutParams(pattern0_param);

		RelativeLayout.LayoutParams pattern00_param = (RelativeLayout.LayoutParams) img_pattern_00
				.getLayoutParams();
		pattern00_param.width = 168 * screenwidth / 1080;
		pattern00_param.height = 163 * screenheight / 1920;
		pattern00_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		img_pattern_00.setLayoutParams(pattern00_param);
		img_bg_00.setLayoutParams(pattern00_param);

		// The size bar runs from 0 to 70 but starts at 25, which its listener also enforces as the
		// smallest size.
		seekBar_size.setMax(70);
		seekBar_size.setProgress(25);
		tv_text.setTextSize(25);

		// The text dialog opens right away. Nearly every tool shows a toast until tv_text has
		// text, so this dialog comes first.
		addText();
		// Every pattern bitmap is decoded here, before any pattern can be picked, because
		// setPattern reads pattern_list by index.
		getPattern();

		try {
			// If listing the font assets fails, the exception is ignored and font_list stays null.
			font_list = getAssets().list("fonts");
		} catch (IOException e) {
		}

		// set font style
		relative_style.setVisibility(View.VISIBLE);
		Keke_FontStyle_Adapter adapter = new Keke_FontStyle_Adapter(
				Keke_Edit_Text.this, font_list);
		rcv_font_style.setAdapter(adapter);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(
				Keke_Edit_Text.this, LinearLayoutManager.HORIZONTAL, false);
		rcv_font_style.setLayoutManager(mLayoutManager);

		img_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addText();
			}
		});

		img_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sticker is drawn only from non-empty text, so an empty view never reaches
				// makeSticker.
				if (tv_text.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					makeSticker();
				}
			}
		});

		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same reset as onBackPressed: the shared positions go back to -1 (the value the
				// clear buttons also use), the adapters rebind, the 00 images show again and any
				// open dialog is dismissed before the screen finishes cancelled.
				Keke_Utill.ptn_pos = -1;
				Keke_Utill.bg_pos = -1;
				if (bg_adapter != null)
					bg_adapter.notifyDataSetChanged();

				if (ptn_adapter != null)
					ptn_adapter.notifyDataSetChanged();

				img_pattern_00.setVisibility(View.VISIBLE);
				img_bg_00.setVisibility(View.VISIBLE);
				if (d_add != null) {
					if (d_add.isShowing()) {
						d_add.dismiss();
					}
				}
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		img_pattern_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the pattern fill. The shader is removed, the colour goes back to black
				// and setText triggers a redraw. ptn_adapter is only created by the pattern
				// button, and this button sits in the pattern panel.
				Keke_Utill.ptn_pos = -1;
				ptn_adapter.notifyDataSetChanged();
				img_pattern_00.setVisibility(View.VISIBLE);
				tv_text.getPaint().setShader(null);
				tv_text.setText(text);
				tv_text.setTextColor(Color.BLACK);
			}
		});

		img_bg_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the background: the selected position goes back to -1, the adapter
				// rebinds and the view background becomes transparent.
				Keke_Utill.bg_pos = -1;
				bg_adapter.notifyDataSetChanged();
				img_bg_00.setVisibility(View.VISIBLE);
				tv_text.setBackgroundColor(Color.TRANSPARENT);

			}
		});

		seekBar_shadow
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Shadow and blur mask are kept apart. Starting to drag the shadow bar
						// drops any non-normal blur back to state 0 and removes the mask filter,
						// and the blur panel reads state 0 the next time it opens.
						if (Keke_Utill.blur != 0) {
							Keke_Utill.blur = 0;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								tv_text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							}
							tv_text.getPaint().setMaskFilter(null);

						}
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress maps to four fixed shadows rather than a smooth scale. 0
						// removes the shadow, 1 to 49 puts a radius-10 shadow 15 px below, 51 to
						// 70 puts it 15 px above, and exactly 50 gives a radius-15 shadow with no
						// offset. Example: progress 30 gives dy = 15.
						shadow_pro = progress;
						if (progress == 0) {
							tv_text.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
						}

						else if (progress < 50) {
							tv_text.setShadowLayer(10.0f, 0.0f, 15, Color.BLACK);
						} else if (progress > 50) {
							tv_text.setShadowLayer(10.0f, 0.0f, -15, Color.BLACK);
						} else if (progress == 50) {
							tv_text.setShadowLayer(15.0f, 0.0f, 0.0f, Color.BLACK);
						}
					}
				});

		seekBar_size.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Sizes are given in the default sp unit. Any progress at or below 25 is pushed
				// back to 25, so the usable range is 25 to 70, for example a drag to 10 shows as
				// 25.
				if (progress > 25) {
					tv_text.setTextSize(progress);
				} else {
					seekBar_size.setProgress(25);
					tv_text.setTextSize(25);
				}
			}
		});

		layout_normal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_text.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					// Blur states held in Keke_Utill.blur are 0 normal, 1 solid, 2 outer and 3
					// inner. Each radio handler sets the state, applies the matching filter and
					// marks only its own radio image as pressed.
					Keke_Utill.blur = 0;
					applyFilter(tv_text, BlurMaskFilter.Blur.NORMAL);
					img_normal.setImageResource(R.drawable.radio_press);
					img_outer.setImageResource(R.drawable.radio_unpress);
					img_solid.setImageResource(R.drawable.radio_unpress);
					img_inner.setImageResource(R.drawable.radio_unpress);
				}
			}
		});

		layout_outer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_text.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					Keke_Utill.blur = 2;
					applyFilter(tv_text, BlurMaskFilter.Blur.OUTER);
					img_normal.setImageResource(R.drawable.radio_unpress);
					img_outer.setImageResource(R.drawable.radio_press);
					img_solid.setImageResource(R.drawable.radio_unpress);
					img_inner.setImageResource(R.drawable.radio_unpress);
				}
			}
		});

		layout_solid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_text.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					Keke_Utill.blur = 1;
					applyFilter(tv_text, BlurMaskFilter.Blur.SOLID);
					img_normal.setImageResource(R.drawable.radio_unpress);
					img_outer.setImageResource(R.drawable.radio_unpress);
					img_solid.setImageResource(R.drawable.radio_press);
					img_inner.setImageResource(R.drawable.radio_unpress);
				}
			}
		});

		layout_inner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_text.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					Keke_Utill.blur = 3;
					applyFilter(tv_text, BlurMaskFilter.Blur.INNER);
					img_normal.setImageResource(R.drawable.radio_unpress);
					img_outer.setImageResource(R.drawable.radio_unpress);
					img_solid.setImageResource(R.drawable.radio_unpress);
					img_inner.setImageResource(R.drawable.radio_press);
				}
			}
		});

		img_font_color.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_text.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					set_visible();
					Log.e("color", "click");
					// Choosing a colour drops any pattern shader first, because a shader on the
					// paint would otherwise be drawn instead of the plain text colour.
					tv_text.getPaint().setShader(null);
					tv_text.setText(text);
					tv_text.setTextColor(Color.BLACK);
					// The listener is registered with the id returned by show. Every colour change
					// is applied to the text at once, not only when the dialog closes.
					mDialogId = new ColorPickerDialog(Keke_Edit_Text.this,
							mTextColor, true).show();

					SetColorPickerListenerEvent.setListener(mDialogId,
							new ColorPickerListener() {

								@Override
								public void onDialogClosing() {
									mDialogId = -1;
								}

								@Override
								public void onColorChanged(int color) {
									mTextColor = color;
									tv_text.setTextColor(mTextColor);
								}
							});
				}
			}
		});

		img_shadow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_text.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					set_visible();
					relative_shadow.setVisibility(View.VISIBLE);
				}
			}
		});

		img_font_style.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_text.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					set_visible();
					relative_style.setVisibility(View.VISIBLE);
					// A new font adapter and layout manager are built on each open of the panel.
					Keke_FontStyle_Adapter adapter = new Keke_FontStyle_Adapter(
							Keke_Edit_Text.this, font_list);
					rcv_font_style.setAdapter(adapter);
					LinearLayoutManager mLayoutManager = new LinearLayoutManager(
							Keke_Edit_Text.this, LinearLayoutManager.HORIZONTAL,
							false);
					rcv_font_style.setLayoutManager(mLayoutManager);
				}
			}
		});

		img_blur.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_text.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					set_visible();
					relative_blur.setVisibility(View.VISIBLE);
					// Opening the blur panel syncs the four radio images with the stored state,
					// which the shadow bar or another handler may have changed since the panel was
					// last open. A value outside 0 to 3 leaves the images as they are.
					switch (Keke_Utill.blur) {
					case 0:
						img_normal.setImageResource(R.drawable.radio_press);
						img_outer.setImageResource(R.drawable.radio_unpress);
						img_solid.setImageResource(R.drawable.radio_unpress);
						img_inner.setImageResource(R.drawable.radio_unpress);
						break;
					case 1:
						img_normal.setImageResource(R.drawable.radio_unpress);
						img_outer.setImageResource(R.drawable.radio_unpress);
						img_solid.setImageResource(R.drawable.radio_press);
						img_inner.setImageResource(R.drawable.radio_unpress);
						break;
					case 2:
						img_normal.setImageResource(R.drawable.radio_unpress);
						img_outer.setImageResource(R.drawable.radio_press);
						img_solid.setImageResource(R.drawable.radio_unpress);
						img_inner.setImageResource(R.drawable.radio_unpress);
						break;
					case 3:
						img_normal.setImageResource(R.drawable.radio_unpress);
						img_outer.setImageResource(R.drawable.radio_unpress);
						img_solid.setImageResource(R.drawable.radio_unpress);
						img_inner.setImageResource(R.drawable.radio_press);
						break;
					}
				}
			}
		});

		img_pattern.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_text.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					set_visible();
					relative_pattern.setVisibility(View.VISIBLE);
					// ptn_adapter is created here, so the pattern-clear handler that uses it
					// depends on this button having been pressed first.
					ptn_adapter = new Keke_Pattern_Adapter(Keke_Edit_Text.this,
							pattern_arr);
					rcv_pattern.setAdapter(ptn_adapter);
					LinearLayoutManager mLayoutManager = new LinearLayoutManager(
							Keke_Edit_Text.this, LinearLayoutManager.HORIZONTAL,
							false);
					rcv_pattern.setLayoutManager(mLayoutManager);
				}
			}
		});

		img_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_text.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					set_visible();
					relative_bg.setVisibility(View.VISIBLE);
					// Like ptn_adapter, bg_adapter only exists after this button has been pressed
					// once; the back handlers check it for null.
					bg_adapter = new Keke_BG_Adapter(Keke_Edit_Text.this, bg_arr);
					rcv_bg.setAdapter(bg_adapter);
					LinearLayoutManager mLayoutManager = new LinearLayoutManager(
							Keke_Edit_Text.this, LinearLayoutManager.HORIZONTAL,
							false);
					rcv_bg.setLayoutManager(mLayoutManager);
				}
			}
		});

		img_size.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_text.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					set_visible();
					relative_size.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// method to set bitmap for sticker
	public void makeSticker() {
		// Fixes the view at its current measured size and draws it into a bitmap of the same size,
		// so the sticker matches what is on screen. The view has to be laid out already, because
		// createBitmap rejects a width or height of 0.
		tv_text.clearComposingText();
		int height = tv_text.getHeight();
		int width = tv_text.getWidth();

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_text
				.getLayoutParams();
		params.width = width;
		params.height = height;
		tv_text.setLayoutParams(params);

		// ARGB_8888 keeps an alpha channel, so a transparent background stays transparent in the
		// sticker.
		Bitmap bmp = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// Positions the view at the origin of the new canvas before drawing, so its content lands
		// at 0,0 in the bitmap instead of at its place in the screen layout.
		tv_text.layout(0, 0, width, height);
		tv_text.draw(canvas);
		if (bmp != null) {
			textSticker = bmp;
			setResult(RESULT_OK);
			finish();
		}
	}

	// method to hide all option panels in this activity
	public void set_visible() {
		// Hides all six option panels. Each tool handler calls this before showing its own panel,
		// so only one panel is visible at a time.
		relative_size.setVisibility(View.GONE);
		relative_style.setVisibility(View.GONE);
		relative_bg.setVisibility(View.GONE);
		relative_shadow.setVisibility(View.GONE);
		relative_blur.setVisibility(View.GONE);
		relative_pattern.setVisibility(View.GONE);
	}

	// method to set blur on text
	private void applyFilter(TextView t, Blur blur) {
		// NORMAL means no blur here: the mask filter is removed and the shadow from shadow_pro is
		// put back, so a shadow set before a blur comes back when blur is turned off.
		if (blur == Blur.NORMAL) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// To be able to draw our TextView softly, we need to disable GPU
				// for it:
				t.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			t.getPaint().setMaskFilter(null);
			if (shadow_pro != 0) {
				if (shadow_pro == 0) {
					t.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				} else if (shadow_pro < 50) {
					t.setShadowLayer(10.0f, 0.0f, 15, Color.BLACK);
				} else if (shadow_pro > 50) {
					t.setShadowLayer(10.0f, 0.0f, -15, Color.BLACK);
				} else if (shadow_pro == 50) {
					t.setShadowLayer(15.0f, 0.0f, 0.0f, Color.BLACK);
				}

			}
		} else {
			// The other blur styles draw through the software layer, since a paint mask filter
			// such as BlurMaskFilter is not applied by hardware-accelerated drawing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// To be able to draw our TextView softly, we need to disable GPU
				// for it:
				t.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			// A blur clears the shadow and its saved progress, so shadow and blur never show
			// together. The seekbar thumb is not moved.
			shadow_pro = 0;
			t.setText(text);
			t.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT);

			// The blur radius follows the text size in pixels. Example: a text size of 50 px gives
			// a 5 px blur.
			float radius = t.getTextSize() / 10;
			BlurMaskFilter filter = new BlurMaskFilter(radius, blur);
			t.getPaint().setMaskFilter(filter);
		}
	}

	// method to set font style
	public void setFontStyle(int pos) {
		// The position is used as an index into font_list, the file names listed from the fonts
		// asset folder, and the chosen file is loaded as the typeface.
		if (tv_text.getText().toString().matches("")) {
			Toast.makeText(Keke_Edit_Text.this,
					getResources().getString(R.string.add_text_first),
					Toast.LENGTH_SHORT).show();
		} else {
			style = pos;
			String font_name = "fonts/" + font_list[pos];
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					font_name);
			tv_text.setTypeface(typeface);
		}
	}

	// method to add text on TextView
	public void addText() {
		// A new dialog replaces the one in d_add on each call, and the lifecycle handlers dismiss
		// it through this field. Because it is not cancelable, only the OK and cancel buttons
		// close it.
		d_add = new Dialog(this);
		d_add.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d_add.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		d_add.setCancelable(false);
		d_add.setContentView(R.layout.keke_dialog_add_text);

		LinearLayout ll_main = d_add.findViewById(R.id.main);
		LinearLayout ll_bottom = d_add
				.findViewById(R.id.layout_bottom);
		ImageView img_ok = d_add.findViewById(R.id.img_ok);
		ImageView img_cancel = d_add.findViewById(R.id.img_cancel);
		final EditText et_add = d_add.findViewById(R.id.et_add);

		LinearLayout.LayoutParams add_param = (LinearLayout.LayoutParams) et_add
				.getLayoutParams();
		// The dialog views are scaled from the same 1080 x 1920 reference as the activity views.
		add_param.width = 641 * screenwidth / 1080;
		add_param.height = 128 * screenheight / 1920;
		add_param.gravity = Gravity.CENTER;
		et_add.setLayoutParams(add_param);

		LinearLayout.LayoutParams cancel_param = (LinearLayout.LayoutParams) img_cancel
				.getLayoutParams();
		cancel_param.width = 190 * screenwidth / 1080;
		cancel_param.height = 90 * screenheight / 1920;
		cancel_param.gravity = Gravity.CENTER;
		img_cancel.setLayoutParams(cancel_param);
		img_ok.setLayoutParams(cancel_param);

		LinearLayout.LayoutParams main_param = (LinearLayout.LayoutParams) ll_main
				.getLayoutParams();
		main_param.width = 800 * screenwidth / 1080;
		main_param.height = 450 * screenheight / 1920;
		main_param.gravity = Gravity.CENTER;
		ll_main.setLayoutParams(main_param);

		img_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK keeps the dialog open while the input is empty. Otherwise the input becomes
				// both the text field and the view's text.
				if (et_add.getText().toString().matches("")) {
					Toast.makeText(Keke_Edit_Text.this,
							getResources().getString(R.string.add_text_first),
							Toast.LENGTH_SHORT).show();
				} else {
					d_add.dismiss();
					text = et_add.getText().toString();
					tv_text.setText(text);
				}
			}
		});

		img_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel leaves the old text as it is. On the first open that means tv_text stays
				// empty, and the tools keep showing the toast.
				d_add.dismiss();
			}
		});

		d_add.show();
	}

	public void getPattern() {
		// Decodes each pattern drawable once into a list in pattern_arr order, so setPattern can
		// build a shader from an index without decoding again.
		pattern_list = new ArrayList<Bitmap>();
		for (int i = 0; i < pattern_arr.length; i++) {
			pattern_list.add(BitmapFactory.decodeResource(getResources(),
					pattern_arr[i]));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same cleanup as the back button: the shared positions are reset, the adapters rebind,
		// the 00 images show again and any open dialog is dismissed before finishing cancelled.
		Keke_Utill.ptn_pos = -1;
		Keke_Utill.bg_pos = -1;
		if (bg_adapter != null)
			bg_adapter.notifyDataSetChanged();

		if (ptn_adapter != null)
			ptn_adapter.notifyDataSetChanged();

		img_pattern_00.setVisibility(View.VISIBLE);
		img_bg_00.setVisibility(View.VISIBLE);
		if (d_add != null) {
			if (d_add.isShowing()) {
				d_add.dismiss();
			}
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	public void setBG(int pos) {
		if (tv_text.getText().toString().matches("")) {
			Toast.makeText(Keke_Edit_Text.this,
					getResources().getString(R.string.add_text_first),
					Toast.LENGTH_SHORT).show();
		} else {
			// Hides the 00 image while a background is set. The background clear handler shows it
			// again.
			img_bg_00.setVisibility(View.GONE);
			tv_text.setBackgroundResource(bg_arr[pos]);
		}
	}

	public void setPattern(int pos) {
		if (tv_text.getText().toString().matches("")) {
			Toast.makeText(Keke_Edit_Text.this,
					getResources().getString(R.string.add_text_first),
					Toast.LENGTH_SHORT).show();
		} else {
			img_pattern_00.setVisibility(View.GONE);
			// Tiles the pattern bitmap in both directions over the glyphs, and setText then
			// redraws the view with the new shader. The position has to be within
			// pattern_arr.length, since pattern_list has exactly that many entries.
			Shader shader = new BitmapShader(pattern_list.get(pos),
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			tv_text.getPaint().setShader(shader);
			tv_text.setText(text);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the add dialog if it is still showing while the activity is destroyed.
		if (d_add != null) {
			if (d_add.isShowing()) {
				d_add.dismiss();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing also closes the add dialog, so any input not yet confirmed with OK is lost.
		if (d_add != null) {
			if (d_add.isShowing()) {
				d_add.dismiss();
			}
		}
	}

}
