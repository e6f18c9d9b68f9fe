/*
 * Shows a device coding value as a hex string and lets the user edit it as a whole or one byte at
 * a time. The string is split into two-character frames in one grid, and the bits of the selected
 * byte are listed in a second grid, built from the bean's per-byte bit data. onAttach reads the
 * arguments, onCreateFragmentView wires the edit field and modify button, onActivityCreated
 * creates the adapters, and onResume builds the initial hex once and then refreshes frames and
 * bits. encodingFrames mirrors the edit text and becomes the confirm payload; initFrames holds
 * values applied by modify or by a per-byte edit. selection is the byte index shared by the text
 * watcher, the adapter callback and the bit refresh.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicVWCodeWindowBean;
import com.renvenix.diagnosemodule.bean.BasicVWCodeWindowBean.BasicBitData;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.x431.diag.R;

import app.core.common.util.LogUtil;
import app.diag.pro.activity.diagnose.adapter.BitsAdapter;
import app.diag.pro.activity.diagnose.adapter.EncodeAdapter;
import app.diag.pro.activity.diagnose.bean.BitBean;
import app.diag.pro.activity.diagnose.bean.EncodingFrameBean;
import app.diag.pro.widget.MaskTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型VM 编码页面
 */
@SuppressLint("DefaultLocale")
public class VMEncodingFragment extends BaseDiagnoseFragment {

	public Button modifyButton;
	public GridView encodeGrid;
	public GridView bitsGrid;
	public EditText encodeEdit;

	public TextView serialNoView;

	public TextView serialValueView;

	public EncodeAdapter encodeAdapter;
	public BitsAdapter bitsAdapter;
	/**
	 * One frame per byte of the current edit text, rebuilt on every text change; buildReturnBytes
	 * sends exactly these.
	 */
	public List<EncodingFrameBean> encodingFrames;

	/**
	 * Reused list, cleared and refilled for the selected byte by refreshBitValues.
	 */
	public List<BitBean> bitsBeans;
	/**
	 * Requested position before refreshBitValues clamps it to the frame count.
	 */
	public int selectPosition; // select which bytes
	public String title;
	public BasicVWCodeWindowBean codeWindowBean;
	public TextView initEncodeView;
	/**
	 * Starts as the hex from the bean but is overwritten by refreshEncodeValue on each text
	 * change, so a later onResume restores the latest edited text, not the original.
	 */
	public String initEncodeValue;
	public List<EncodingFrameBean> initFrames = new ArrayList<EncodingFrameBean>();
	public TextView contextView;
	/**
	 * Keeps the initial hex from being rebuilt on later resumes, which would discard edits.
	 */
	public boolean initialized = false;
	/**
	 * Byte index used to highlight the encode grid and to choose which byte's bits are shown.
	 */
	public int selection = 0;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Arguments are read here so title and bean are set before the views are built.
		Bundle bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString("title");
			codeWindowBean = (BasicVWCodeWindowBean) bundle.getSerializable("data");
			LogUtil.log("yhx","mTitle="+title+",basicVMCodeWindowBean="+codeWindowBean);
		}
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.vm_encoding_fragment, null);
		initEncodeView = (TextView) mainView.findViewById(R.id.init_encode);
		encodeEdit = (EditText) mainView.findViewById(R.id.edit_encode);
		serialNoView = (TextView) mainView.findViewById(R.id.serial_no);
		serialValueView = (TextView) mainView.findViewById(R.id.serial_value);
		modifyButton = (Button) mainView.findViewById(R.id.btn_modify);
		encodeGrid = (GridView) mainView.findViewById(R.id.grid_encode);
		bitsGrid = (GridView) mainView.findViewById(R.id.grid_bits);
		contextView = (TextView) mainView.findViewById(R.id.vw_context);
		
		encodeEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onPause makes the field unfocusable, so a tap restores focusability before
				// asking for focus.
				if(!encodeEdit.hasFocus()){
					encodeEdit.setFocusable(true);
					encodeEdit.setFocusableInTouchMode(true);
					encodeEdit.requestFocus();
				}
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.toggleSoftInputFromWindow(encodeEdit.getWindowToken(), 1, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		
		encodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the keyboard as soon as the field loses focus.
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		
		encodeEdit.setTransformationMethod(new MaskTransformation());
		
		// 设置编码的编辑框的监听事件
		encodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.log("yhx", "edit_encode.onTextChanged i=" + start + ",i1=" + before + ",i2=" + count);
				// A change at offset 0, which includes a full setText, keeps the previous
				// selection; otherwise the character offset is halved to a byte index, e.g. an
				// edit at offset 5 selects byte 2.
				if (start != 0) {
					selection = start / 2;
				}
				LogUtil.log("yhx", "edit_encode.onTextChanged selection=" + selection);
				encodeAdapter.setSelectedPosition(selection);
				encodeAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				LogUtil.log("yhx", "edit_encode.beforeTextChanged i=" + start + ",i1=" + count + ",i2=" + after);
			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.log("yhx", "edit_encode.afterTextChanged str=" + s.toString());
				// Runs for typed and programmatic changes alike, including the setText calls in
				// onResume and onInputValue.
				refreshEncodeValue(s.toString());
			}
		});

		// 修改机码
		modifyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Typed text only reaches initFrames through this button; the bit list is then
				// redrawn for the current byte.
				refreshInitValue(encodeEdit.getText().toString());
				refreshBitValues(selection);
			}
		});
		return mainView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// One bit column in portrait and two in landscape; onResume applies the same rule for the
		// starting orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bitsGrid.setNumColumns(1);
		} else {
			bitsGrid.setNumColumns(2);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		resetRightEnable(PRINT_BUTTON, false);
		
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// 设置Grid的列宽
		encodeGrid.setColumnWidth((screenWidth - 40) / 16);
		setTitle(title);
		// The bean is used without a null check, so the "data" argument must be present.
		String content = codeWindowBean.getContent();
		contextView.setText(content);
		encodeAdapter = new EncodeAdapter(mContext);
		bitsAdapter = new BitsAdapter(mContext);
		encodingFrames = new ArrayList<EncodingFrameBean>();
		bitsBeans = new ArrayList<BitBean>();
		encodeGrid.setAdapter(encodeAdapter);
		bitsGrid.setAdapter(bitsAdapter);
		// Both grids report through the same callback, so byte taps and bit edits come back to
		// this fragment.
		encodeAdapter.callback = bitCallback;
		bitsAdapter.callback = bitCallback;
		// A single confirm button, which arrives as position 0 in rightBottomClickEvent.
		initBottomView(new String[] {}, R.string.common_confirm);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!initialized) {
			encodeAdapter.setSelectedPosition(0);
			selection = 0;
			String initEncodeValue = "";
			if (codeWindowBean != null) {
				ArrayList<Integer> arrDefaultCodeData = codeWindowBean.getArrCodeData();
				LogUtil.log("yhx", "generateInitEncodeValue.arrDefaultCodeData=" + arrDefaultCodeData);
				if (arrDefaultCodeData != null && !arrDefaultCodeData.isEmpty()) {
					StringBuffer valueStringBuffer = new StringBuffer();

					initFrames.clear();
					for (int i = 0; i < arrDefaultCodeData.size(); i++) {
						int value = arrDefaultCodeData.get(i);
						// Each value becomes uppercase hex padded to two characters, e.g. 10 gives
						// "A" and then "0A".
						String itemStr = Integer.toHexString(value).toUpperCase();
						if (itemStr.length() == 1) {
							itemStr = "0" + itemStr;
						}
						valueStringBuffer.append(itemStr);

						// 初始化编码帧集合
						EncodingFrameBean frameBean = new EncodingFrameBean();
						frameBean.setSerialNo(String.valueOf(i));
						frameBean.setValue(itemStr);
						initFrames.add(frameBean);
					}
					initEncodeValue = valueStringBuffer.toString();
				}
			}
			LogUtil.log("yhx", "generateInitEncodeValue.initEncodeValue=" + initEncodeValue);
			initEncodeView.setText(initEncodeValue);
			initialized = true;
			this.initEncodeValue = initEncodeView.getText().toString();
		}

		LogUtil.log("yhx", "initData.initEncodeValue=" + initEncodeValue);
		// setText fires the watcher, which sets the highlight and rebuilds encodingFrames before
		// the bits are refreshed for the current selection.
		encodeEdit.setText(initEncodeValue);
		refreshEncodeValue(initEncodeValue);
		refreshBitValues(selection);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			bitsGrid.setNumColumns(1);
		} else {
			bitsGrid.setNumColumns(2);
		}

	}

	@Override
	public void rightBottomClickEvent(int rightBottomPosition, View v) {
		super.rightBottomClickEvent(rightBottomPosition, v);
		switch (rightBottomPosition) {
		case 0: {// 确定
			// Confirm is disabled while the text is empty (see refreshEncodeValue), so frames
			// normally exist when this runs.
			byte[] bytes = buildReturnBytes();
			getDiagnoseInterface().send("82", bytes);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always sends this fixed four-byte reply and consumes the key instead of passing
			// it on.
			getDiagnoseInterface().send("82", new byte[] { 0, 0, 1, 0 });
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (encodeEdit != null) {
			encodeEdit.clearFocus();
			// Keeps the field from taking focus and reopening the keyboard on return; the click
			// listener makes it focusable again.
			encodeEdit.setFocusable(false);	
		}
			
	}

	/**
	 * Layout is a zero byte, a two-byte big-endian length equal to byte count plus one, a count
	 * byte, then the bytes. For example, frames "0A" and "FF" give 00 00 03 02 0A FF. Null frames
	 * are skipped, and with no frames the result is null.
	 */
	public byte[] buildReturnBytes() {
		byte[] bytes = null;
		if (encodingFrames != null && !encodingFrames.isEmpty()) {
			ArrayList<Integer> integers = new ArrayList<Integer>();
			for (EncodingFrameBean frameBean : encodingFrames) {
				if (frameBean != null) {
					String value = frameBean.getValue();
					integers.add(Integer.valueOf(value, 16));
				}
			}
			LogUtil.log("yhx", "getReturnForVMEncode.integers=" + integers);
			int size = integers.size();
			// 长度 = 字节数 + 1 (计数字节)
			int len = size * 1 + 1;
			bytes = new byte[len + 3];
			bytes[0] = 0x0;
			bytes[1] = (byte) ((len >> 8) & 0xFF);
			bytes[2] = (byte) (len & 0xFF);
			bytes[3] = (byte) (size & 0xFF);
			for (int j = 0, m = 3 + 1; j < size; j++, m++) {
				bytes[m] = (byte) (integers.get(j) & 0xFF);
			}
		}
		return bytes;
	}

	/**
	 * 自定义编码值
	 */
	public final void refreshEncodeValue(String value) {
		this.initEncodeValue = value;
		LogUtil.log("yhx", "refreshEncodeValue.encodeStr=" + value);
		if (!TextUtils.isEmpty(value)) {
			// Rounds up so an odd trailing character gets its own frame, e.g. five characters give
			// three frames.
			int len = value.length() % 2 == 0 ? value.length() / 2 : value.length() / 2 + 1;
			encodingFrames = new ArrayList<EncodingFrameBean>();
			for (int i = 0; i < len; i++) {
				EncodingFrameBean frameBean = new EncodingFrameBean();
				frameBean.setSerialNo(String.valueOf(i));
				// A full pair is taken as is; a lone last character gets a leading zero, so "ABC"
				// gives "AB" and "0C".
				if (value.length() > i * 2 + 1) {
					String valueString = value.substring(i * 2, i * 2 + 2);
					frameBean.setValue(valueString.toUpperCase());
				} else {
					if (value.length() == i * 2 + 1) {
						String valueString = "0" + String.valueOf(value.charAt(value.length() - 1));
						frameBean.setValue(valueString.toUpperCase());
					}
				}
				encodingFrames.add(frameBean);
			}

			LogUtil.log("yhx", "encodingFrameBeanList=" + encodingFrames);
			// The adapter is pointed at the new list because this method replaces encodingFrames
			// instead of updating it.
			encodeAdapter.dataList = encodingFrames;
			encodeAdapter.notifyDataSetChanged();
			resetBottomRightEnableByText(getString(R.string.common_confirm), true);
		} else {
			resetBottomRightEnableByText(getString(R.string.common_confirm), false);
			// On empty text the existing list is cleared in place, so the adapter keeps the same
			// list object.
			encodingFrames.clear();
			encodeAdapter.dataList = encodingFrames;
			encodeAdapter.notifyDataSetChanged();
		}
	}

    /**
     * Splits the same way as refreshEncodeValue but into initFrames and without uppercasing;
     * initFrames is cleared first, so empty input leaves it empty.
     */
    public final void refreshInitValue(String value) {
        LogUtil.log("yhx", "refreshInitValue.modifiedStr=" + value);
        initFrames.clear();
        if (!TextUtils.isEmpty(value)) {
            int len = value.length() % 2 == 0 ? value.length() / 2 : value.length() / 2 + 1;
            for (int i = 0; i < len; i++) {
                EncodingFrameBean frameBean = new EncodingFrameBean();
                frameBean.setSerialNo(String.valueOf(i));
                if (value.length() > i * 2 + 1) {
                    String valueString = value.substring(i * 2, i * 2 + 2);
                    frameBean.setValue(valueString);
                } else {
                    if (value.length() == i * 2 + 1) {
                        String valueString = "0" + String.valueOf(value.charAt(value.length() - 1));
                        frameBean.setValue(valueString);
                    }
                }
                initFrames.add(frameBean);
            }
            LogUtil.log("yhx", "iniFrameBeanList=" + initFrames);
        }
    }
	
	/**
	 * 改变位值
	 * 
	 * @param position 选择的字节位置
	 */
	public final void refreshBitValues(int position) {
		selectPosition = position;
		LogUtil.log("yhx", "refreshBitValues enter,selectPosition=" + selectPosition + ",encodingFrameBeanList.size=" + encodingFrames);
		if (encodingFrames != null && !encodingFrames.isEmpty()) {
			// Clamps past-the-end positions to the last byte, e.g. three frames and position 5
			// give 2, and moves the shared selection with it.
			if (encodingFrames.size() <= position) {
				position = encodingFrames.size() - 1;
				selection = encodingFrames.size() - 1;
			}
			EncodingFrameBean bean = encodingFrames.get(position);
			LogUtil.log("yhx", "refreshBitValues.bean=" + bean);
			if (bean == null) {
				return;
			}
			String value = bean.getValue();
			// The binary form of the selected byte is shown next to its index.
			String binaryStr = ByteHexHelper.hexToBinaryStr(value);
			LogUtil.log("yhx", "value=" + value + ",binaryStr=" + binaryStr);
			serialNoView.setText(getString(R.string.str_serilno) + " " + position);
			serialValueView.setText(binaryStr);
			bitsBeans.clear();
			ArrayList<ArrayList<BasicBitData>> arrBitData = codeWindowBean.getArrBitData();
			// Bit definitions are indexed by byte position; a byte without an entry leaves the bit
			// grid empty.
			if (arrBitData != null && arrBitData.size() > position) {
				ArrayList<BasicBitData> mData = arrBitData.get(position);
				if (mData != null && !mData.isEmpty()) {
					for (BasicBitData bitData : mData) {
						if (bitData != null) {
							BitBean itemBean = new BitBean();
							itemBean.setBitSn(bitData.getBitSn());
							int bitAtt = bitData.getBitAtt();	// 0: 1种配置 1: 多种配置
							itemBean.setBitAtt(bitAtt);
							ArrayList<Integer> arrFunctionData = bitData.getArrFunctionData();
							ArrayList<String> arrFunctionTitle = bitData.getArrFunctionTitle();
							boolean isChecked = false;
							// A single-option bit is checked when the byte AND its mask is
							// non-zero, e.g. value 0x0A with mask 0x02 is checked.
							if (bitAtt == 0) {
								if (arrFunctionData != null && !arrFunctionData.isEmpty()) {
									int bidValue = arrFunctionData.get(0);
									LogUtil.log("yhx", "value=" + Integer.valueOf(value, 16) + ",bitValue=" + bidValue);
									itemBean.setCurrentValue(bidValue);
									isChecked = (Integer.valueOf(value, 16) & bidValue) != 0;
									itemBean.setChecked(isChecked);
									itemBean.setBitDescs(arrFunctionTitle);
									itemBean.setBitValues(arrFunctionData);
								}
							} else {
								// The bit number packs a range, with the high nibble as the first
								// bit and the low nibble as the last. For example, 0x24 sets bits
								// 2 to 4, giving mask "00011100" (0x1C). A byte of 0xFF then gives
								// current value 0x1C, which is looked up in arrFunctionData to
								// pick the spinner item, or -1 if nothing matches.
								int sn = bitData.getBitSn();
								int lowSn = sn & 0xf;
								int highSn = (sn & 0xf0) >> 4;
								StringBuffer binaryStringBuffer = new StringBuffer("00000000");
								for (int i = highSn; i <= lowSn; i++) {
									// String index 7 - i holds bit i, so bit 0 is the rightmost
									// character.
									binaryStringBuffer.replace(8 - i - 1, 8 - i, "1");
								}
								LogUtil.log("yhx", "binaryData=" + binaryStringBuffer.toString() + ",value=" + value);
								int currentValue = Integer.valueOf(value, 16) & Integer.parseInt(binaryStringBuffer.toString(), 2);
								itemBean.setCurrentValue(currentValue);
								LogUtil.log("yhx", "spinnerValue=" + currentValue);
								int selectedSpinnerItem = -1;
								if (arrFunctionData != null && !arrFunctionData.isEmpty()) {
									for (int i = 0; i < arrFunctionData.size(); i++) {
										if (currentValue == arrFunctionData.get(i)) {
											selectedSpinnerItem = i;
											break;
										}
									}
								}
								
								LogUtil.log("yhx", "selectedSpinnerItem=" + selectedSpinnerItem);
								itemBean.setSelectedSpinnerItem(selectedSpinnerItem);
								itemBean.setBitDescs(arrFunctionTitle);
								itemBean.setBitValues(arrFunctionData);
							}
							bitsBeans.add(itemBean);
						}
					}
				}
			}
			LogUtil.log("yhx", "bitsBeanList=" + bitsBeans);
		} else {
			bitsBeans.clear();
			serialNoView.setText(getString(R.string.str_serilno) + " 0");
			serialValueView.setText("");
		}
		// The adapter shares bitsBeans, so its contents change whenever this method clears and
		// refills the list.
		bitsAdapter.bytePosition = position;
		bitsAdapter.dataList = bitsBeans;
		bitsAdapter.notifyDataSetChanged();
	}

	// 生成值的回调
	public interface EncodeCallback {

		/**
		 * Replaces the two hex characters of the byte at position with input.
		 */
		void onInputValue(int position, String input);

        // select the position which is to generate the bit-values
		void onSelectPosition(int position);

	}

	/**
	 * Instance shared by both adapters; each path stores the position in selection before
	 * redrawing bits.
	 */
	public EncodeCallback bitCallback = new EncodeCallback() {

		@Override
		public void onSelectPosition(int position) {
			LogUtil.log("yhx", "callbackRefreshBitValues enter,position=" + position);
			selection = position;
			refreshBitValues(position);
		}

		@Override
		public void onInputValue(int position, String input) {
			LogUtil.log("yhx", "position=" + position + ",input=" + input);
			LogUtil.log("yhx", "refreshEncode.encodingFrameBeanList=" + encodingFrames);
			selection = position;
			String valueOri = encodeEdit.getText().toString();
			StringBuffer sb = new StringBuffer(valueOri);
			// For example, text "0A1B" at position 1 with input "FF" becomes "0AFF".
			sb.replace(position * 2, position * 2 + 2, input);
			LogUtil.log("yhx", "sb.toString=" + sb.toString());
			String finalValue = sb.toString();
			// setText replaces the whole text, so the watcher sees start 0, keeps the selection
			// set above and rebuilds encodingFrames.
			encodeEdit.setText(finalValue);
			encodeEdit.setSelection(finalValue.length());
            // Unlike typing, a per-byte edit is applied to initFrames at once, without the modify
            // button.
            refreshInitValue(finalValue);
			// 重新计算位
			refreshBitValues(selection);
		}
	};

	/**
	 * Rebuilds the selected byte from the bit beans: it starts from zero, ORs in each multi-option
	 * bean's current value, then sets or clears each single bit at its index from the right. For
	 * example, a multi-option value of 0x1C plus a checked bit 0 gives 0x1D (29). It returns 0
	 * when selection is outside initFrames.
	 */
	public final int getNewSerialValue() {
		LogUtil.log("yhx", "getNewSerialValue.bitsBeanList=" + bitsBeans + ",selection=" + selection);
        if (initFrames.size() <= selection)
			return 0;
		String binaryStr = ByteHexHelper.hexToBinaryStr("00");
		for (BitBean itemBean : bitsBeans) {
			if (itemBean == null) {
				continue;
			}
			// 多种配置
			if (itemBean.getBitAtt() != 0) {
				LogUtil.log("yhx", "binaryStr=" + binaryStr + "currentValue=" + itemBean.getCurrentValue());
				// OR only adds bits, so a range whose current value is zero leaves the earlier
				// bits unchanged.
				int newBinaryValue = Integer.valueOf(binaryStr, 2) | itemBean.getCurrentValue();
				binaryStr = ByteHexHelper.tenToBinaryStr(String.valueOf(newBinaryValue));
				LogUtil.log("yhx", "newTenValue=" + newBinaryValue + ",binaryStr=" + binaryStr);
				
			} else {
				StringBuilder builder = new StringBuilder(binaryStr);
				if (itemBean.isChecked()) {
					// Single bits are written after any earlier OR, so a later bean can override a
					// bit already set by a range.
					builder.replace(8 - itemBean.getBitSn() - 1, 8 - itemBean.getBitSn(), "1"); 
				} else {
					builder.replace(8 - itemBean.getBitSn() - 1, 8 - itemBean.getBitSn(), "0"); 
				}
				binaryStr = builder.toString();
				LogUtil.log("yhx", "binaryStr=" + binaryStr + ",sn=" + itemBean.getBitSn());
			}
		}
		int value = Integer.parseInt(binaryStr, 2);
		LogUtil.log("yhx", "getNewSerialValue.value" + value);
		return value;
	}


}
