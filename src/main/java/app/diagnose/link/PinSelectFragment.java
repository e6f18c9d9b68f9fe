/*
 * Shows the 16 pins of a diagnostic connector as tappable views, lets the user pick a line type (K
 * or CAN) and the pins to scan, and sends that choice back as a command. A host sets context,
 * activity, viewPager and commandSender, then calls initView, which builds the layout and binds
 * each pin view to a PinItem kept in pinItems. showPinData then applies a bean that marks each
 * pin's enabled flag, line type, pairing and label. Choosing a line in the radio group runs
 * refreshLines, which makes only pins of that line clickable; taps go through pinViewClickListener
 * and PinItem.toggle, and the buttons call sendCmd to build the byte payload.
 */
package app.diagnose.link;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicPinData;
import com.renvenix.diagnosemodule.bean.BasicSelectPINBean;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import app.diagnose.caricon.ScanPagerAdapter;
import app.diagnose.link.callback.CommandSender;
import app.adas.diag.BuyDialog;

import common.outline.generated.support.OutlineSupport;
import app.core.common.util.LogUtil;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinSelectFragment implements View.OnClickListener {
    public static PinSelectFragment instance;

    /**
     * 字体缩放比例，默认100
     */
    public int textScale = 100;
    
    public ViewPager viewPager = null;
    public ScanPagerAdapter pinAdapter;
    
    // 是否使用多屏引脚布局
    public boolean multiMode = false;
    
    // K线和CAN线选择
    public RadioGroup lineGroup;
    // 电阻值选择checkbox
    public CheckBox resistanceBox;
    // 是否显示电阻值选项
    public boolean resistanceEnabled = false;

    public Context context;
    public Activity activity;
    public View rootView;
    public Button returnButton;
    public Button diagnoseButton;
    public Button selectDiagnoseButton;
    public BasicSelectPINBean selectedPinData;
    /**
     * 信息栏
     */
    public TextView infoText;
    /**
     * 引脚容器
     */
    public LinearLayout pinContainer;
    /**
     * 当前线的路数
     * 0：未选择
     * 1：K线
     * 2：CAN线
     */
    public int currentLine = 0;
    /**
     * 引脚对象的集合
     */
    public Map<Integer, PinItem> pinItems = new HashMap<Integer, PinItem>();
    /**
     * 引脚选择命令标识
     */
    private static final String SELECT_PIN_SCAN_CMD = "82";
    /**
     * 配对引脚对应的颜色值
     */
    public Map<Integer, Integer> pairColorMap;

    /**
     * 按缩放比例对应的按钮字号
     */
    public int buttonTextSize = 18;
    /**
     * Pixel size read from a dimension resource in initView and applied with COMPLEX_UNIT_PX,
     * unlike the button size, which is applied in sp.
     */
    public int pinTextSize;
    /**
     * Text color given to pin 16 when it is bound, so it must be set before initView for it to
     * take effect.
     */
    public int lastPinTextColor;
    /**
     * Set in initView to 2 in landscape and to 1 otherwise.
     */
    public int linkMode;
    /**
     * Created on the first validation message and reused for later ones.
     */
    public BuyDialog errorDialog;
    /**
     * When null, sendCmd returns at once, so none of the buttons sends anything.
     */
    public CommandSender commandSender;

    /**
     * 构造器，初始化16个引脚
     */
    public PinSelectFragment() {
        // Keys 1 to 16 are always present, so pinItems.get never returns null for a pin number in
        // that range; each item starts disabled and unselected.
        for(int i = 1; i < 17; i++) {
            pinItems.put(i, new PinItem(i));
        }
        this.pairColorMap = new HashMap<Integer, Integer>();
    }
    /**
     * 分配的颜色值
     */
    public int[] pairColors = {100, 200, 300, 400, 500, 600, 700};
    /**
     * 下一个待分配颜色的下标
     */
    public int pairColorIndex = 0;

    /**
     * 根据颜色分配表中的值设置引脚背景，16号引脚不处理
     * @param pinIndex
     * @param pinView
     * @param isSelected
     */
    public final void changePinViewBackground(int pinIndex, TextView pinView, boolean isSelected) {
        // Pin 16 keeps the fixed background given in bindPinView and is never recolored.
        if(isLastPin(pinIndex)) {
            return;
        }

        // Pins without a pair color fall to the default drawables; for example, a pin assigned 200
        // uses rectangle_bk_11, or its press variant when selected.
        int color = 0;
        if(this.pairColorMap.containsKey(pinIndex)) {
            color = this.pairColorMap.get(pinIndex);
        }

        switch (color) {
        case 100:
            pinView.setBackgroundResource(isSelected ? R.drawable.rectangle_bk_10_press : R.drawable.rectangle_bk_10);
            break;
        case 200:
            pinView.setBackgroundResource(isSelected ? R.drawable.rectangle_bk_11_press : R.drawable.rectangle_bk_11);
            break;
        case 300:
            pinView.setBackgroundResource(isSelected ? R.drawable.rectangle_bk_12_press : R.drawable.rectangle_bk_12);
            break;
        case 400:
            pinView.setBackgroundResource(isSelected ? R.drawable.rectangle_bk_13_press : R.drawable.rectangle_bk_13);
            break;
        case 500:
            pinView.setBackgroundResource(isSelected ? R.drawable.rectangle_bk_14_press : R.drawable.rectangle_bk_14);
            break;
        case 600:
            pinView.setBackgroundResource(isSelected ? R.drawable.rectangle_bk_15_press : R.drawable.rectangle_bk_15);
            break;
        case 700:
            pinView.setBackgroundResource(isSelected ? R.drawable.rectangle_bk_16_press : R.drawable.rectangle_bk_16);
            break;
        default:
            pinView.setBackgroundResource(isSelected ? R.drawable.rectangle_bk_7 : R.drawable.rectangle_bk_8);
            break;
        }
    }
    
    public void initView() {
        final LayoutInflater inflate = activity.getLayoutInflater();
        
        // Scale 33 or 50 gives sp_10 pins and 14sp buttons, 67 gives sp_12 and 16sp, and anything
        // else keeps the sp_14 and 18sp defaults.
        pinTextSize = context.getResources().getDimensionPixelSize(R.dimen.sp_14);
        buttonTextSize = 18;
        switch (textScale) {
        case 33:
        case 50:
            pinTextSize = context.getResources().getDimensionPixelSize(R.dimen.sp_10);
            buttonTextSize = 14;
            break;
        case 67:
            pinTextSize = context.getResources().getDimensionPixelSize(R.dimen.sp_12);
            buttonTextSize = 16;
            break;
        }
        
        rootView = inflate.inflate(R.layout.fragment_obd_pin_select_scan, null);
        
        // The grey background is applied only when the app has no theme background and is not set
        // to use one.
        if(!GDApplication.hasThemeBackground() && !GDApplication.useThemeBackground) {
        	rootView.findViewById(R.id.obd_pin_root_view).setBackgroundColor(context.getResources().getColor(R.color.grey_300));
        }
        
        pinContainer = (LinearLayout) rootView.findViewById(R.id.view_container);
        
        RadioButton rbKLine = (RadioButton) rootView.findViewById(R.id.rb_k_line);
        RadioButton rbCanLine = (RadioButton) rootView.findViewById(R.id.rb_can_line);
        
        resistanceBox = (CheckBox) rootView.findViewById(R.id.checkbox_resistance);
        
        lineGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
        lineGroup.setOnCheckedChangeListener(checkedChangeListener);
        
        infoText = (TextView) rootView.findViewById(R.id.tv_pin_info);
        infoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        linkMode = CommonUtils.isLandscape(context) ? 2 : 1;
        
        // Eight columns of two pins each: column i shows pin i+1 on top and pin i+9 below, so
        // column 0 holds pins 1 and 9 and column 7 holds pins 8 and 16.
        for(int i = 0; i < 8; i++) {
            int pin = 0;
            View pinContainer1 = inflate.inflate(R.layout.layout_item_obd_pin, null);
            // In multi-screen mode scale 33 uses the multi_33 item layout and 50 or 67 the
            // multi_50 layout; other scales keep the default layout inflated above.
            if(multiMode) {
                switch (textScale) {
                case 33:
                    pinContainer1 = inflate.inflate(R.layout.layout_item_obd_pin_multi_33, null);
                    break;
                case 50:
                case 67:
                    pinContainer1 = inflate.inflate(R.layout.layout_item_obd_pin_multi_50, null);
                    break;
                }
            }
            // 上
            TextView topPin = (TextView) pinContainer1.findViewById(R.id.tv_pin_top);
            pin = i + 1;
            // The tag is the PinItem, which pinViewClickListener reads back to know which pin was
            // tapped.
            topPin.setTag(bindPinView(pin, topPin));
            topPin.setTextSize(TypedValue.COMPLEX_UNIT_PX, pinTextSize);
            // 下
            TextView bottomPin = (TextView) pinContainer1.findViewById(R.id.tv_pin_bottom);
            pin = i + 9;
            bottomPin.setTag(bindPinView(pin, bottomPin));
            bottomPin.setTextSize(TypedValue.COMPLEX_UNIT_PX, pinTextSize);
            pinContainer.addView(pinContainer1);
            // 设置每个View的引脚的编号(1~16)
            ((TextView)pinContainer1.findViewById(R.id.tv_index_top)).setText(String.valueOf(i + 1));
            ((TextView)pinContainer1.findViewById(R.id.tv_index_bottom)).setText(String.valueOf(i + 9));
            // 将引脚两边多余的侧边修饰去除
            if(i == 0) {
                pinContainer1.findViewById(R.id.view_left).setVisibility(View.INVISIBLE);
            } else if(i == 7) {
                pinContainer1.findViewById(R.id.view_right).setVisibility(View.INVISIBLE);
            }
        }

        List<String> indicators = new ArrayList<String>();
        // The pager shows the inflated root view as its single page, so viewPager must be
        // assigned before initView is called.
        pinAdapter = new ScanPagerAdapter(java.util.Collections.<View>singletonList(rootView));
        viewPager.setAdapter(pinAdapter);
        
        returnButton = (Button) rootView.findViewById(R.id.btn_return);
        returnButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        returnButton.setOnClickListener(this);
        diagnoseButton = (Button) rootView.findViewById(R.id.btn_start_diagnose);
        diagnoseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        diagnoseButton.setOnClickListener(this);
        // This button gets no listener here; refreshSelectButton attaches one only while at least
        // one pin is selected.
        selectDiagnoseButton = (Button) rootView.findViewById(R.id.btn_start_select_diagnose);
        selectDiagnoseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        
        // Pin data delivered before the views existed is applied now, since showPinData needs
        // infoText and the pin views.
        if(this.selectedPinData != null) {
            this.showPinData(selectedPinData);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Return and start-diagnose send fixed payloads; the select-diagnose button first checks
        // that a line and at least one pin are chosen, and otherwise shows a message in
        // errorDialog.
        switch (v.getId()) {
        case R.id.btn_return:
            sendCmd(0, null);
            break;
        case R.id.btn_start_diagnose:
            sendCmd(1, null);
            break;
        case R.id.btn_start_select_diagnose:
            String message = null;
            if(currentLine == 0) {
                message = "请先选择K线或者CAN线";
            } else {
                // 去获取选择的信息
                List<Integer> array = new ArrayList<Integer>();
                boolean selected = false;
                for(Map.Entry<Integer, PinItem> pinItem : this.pinItems.entrySet()) {
                    if(pinItem.getValue().isSelected) {
                        selected = true;
                        array.add(pinItem.getKey());
                    }
                }
                if(selected) {
                    LogUtil.info("PinScan", OutlineSupport.concat("选择了引脚:", array));
                    // The resistance flag counts only on the CAN line; on the K line it is logged
                    // and sent as 0 even when the box is checked.
                    boolean isNeedR = (this.resistanceBox.isChecked() && this.currentLine == 2);
                    LogUtil.info("PinScan", OutlineSupport.builder("线:").append(currentLine).append(" 电阻值:").append(isNeedR ? 1 : 0).toString());
                    sendCmd(2, array);
                    // Leaving here after a successful send skips the error dialog below.
                    break;
                } else {
                    message = "请选择引脚";
                }
            }
            if(errorDialog == null) {
                errorDialog = new BuyDialog(context);
            }
            errorDialog.showMessage(message, null);
            break;
        }
    }
    
    /**
     * Links a pin number to its view and returns the same PinItem for use as the view's tag; pin
     * 16 gets its fixed background and lastPinTextColor here, and later resets skip it.
     */
    public final PinItem bindPinView(int pin, TextView pinView) {
        PinItem item = this.pinItems.get(pin);
        item.pinView = pinView;
        if(item.pin == 16) {
            item.pinView.setBackgroundResource(R.drawable.rectangle_bk_3);
            item.pinView.setTextColor(lastPinTextColor);
        }
        return this.pinItems.get(pin);
    }
    
    /**
     * Records the bean, sets the activity title when the host is a DiagnoseActivity, stores
     * whether the resistance option may show and fills the info text; pair colors are rebuilt from
     * the first color on every call.
     */
    public void showPinData(BasicSelectPINBean pinData) {
        this.selectedPinData = pinData;
        String title = pinData.getTitle();
        String msg = pinData.getContext();
        if(activity instanceof DiagnoseActivity) {
            ((DiagnoseActivity) activity).setTitleText(title);
        }
        
        this.resistanceEnabled = pinData.isEndableResistance();
        this.infoText.setText(msg);
        // 分割的多个选择引脚
        List<BasicPinData> basicPinDatas = pinData.getArrPinData();
        this.pairColorMap.clear();
        this.pairColorIndex = 0;
        // Pins absent from the list keep the enabled flag, line type and pairing from earlier
        // calls.
        if(basicPinDatas != null && basicPinDatas.size() > 0) {
            for(BasicPinData pin : basicPinDatas) {
                // Only pin numbers 1 to 16 index pinItems; any others are logged and skipped.
                if(pin.getSnPin() <= 16 && pin.getSnPin() >= 1) {
                    // 如果SN引脚有效，则获取配对的引脚
                    this.pinItems.get(pin.getSnPin()).setTypePin(pin.getTypePin());
                    // 是否可用
                    this.pinItems.get(pin.getSnPin()).enabled = pin.isEnable();
                    // 配对
                    PinItem pinItem = this.pinItems.get(pin.getSnPin());
                    // Pairing example: pin 6 with pairSn 14 stores color 100 for both 6 and 14 and
                    // moves the index to 1; when pin 14's own entry arrives, 14 is already in the
                    // map, so the pair is not colored twice. After seven pairs the colors run out
                    // and later pairs keep the default background.
                    pinItem.pairIndex = pin.getPairSn();
                    if(pinItem.pairIndex != 0) {
                        // 如果配对引脚不为空
                        if(!pairColorMap.containsKey(pinItem.pin) && this.pairColorIndex < this.pairColors.length) {
                            pairColorMap.put(pinItem.pin, this.pairColors[this.pairColorIndex]);
                            pairColorMap.put(pinItem.pairIndex, this.pairColors[this.pairColorIndex]);
                            this.pairColorIndex++;
                        }
                    }
                    // 线的路数
                    this.pinItems.get(pin.getSnPin()).lineType = pin.getLineType();
                    // 重置引脚状态
                    this.pinItems.get(pin.getSnPin()).refresh();
                    // 引脚上显示的编号
                    this.pinItems.get(pin.getSnPin()).pinView.setText(pin.getShowMessage());
                } else {
                    LogUtil.warn("PinScan", OutlineSupport.builder("~~`引脚:").append(pin.getSnPin()).append(" 超出范围").toString());
                }
            }
        }
        // refresh above cleared every listed pin's selection and listener, so this call
        // re-attaches listeners for the line already chosen.
        this.refreshLines(currentLine);
    }
    
    /**
     * 引脚的对象
     */
    public class PinItem {
        /**
         * 是否可用，默认不可用
         */
        public boolean enabled = false;
        /**
         * 默认未选中
         */
        public boolean isSelected = false;
        /**
         * 引脚的编号
         */
        public int pin;
        
        /**
         * 配对的引脚编号
         */
        public int pairIndex;
        /**
         * 线的类型
         */
        public int lineType = 0;
        /**
         * 引脚对应的View
         */
        public TextView pinView;
        /**
         * @param pin
         */
        public PinItem(int pin) {
            this.pin = pin;
        }

        public void setTypePin(int typePin) {
        }
        
        /**
         * 切换选中状态
         */
        public void toggle() {
            // Disabled pins ignore toggles, which also keeps a disabled pair partner from toggling
            // along with its pin.
            if(this.enabled) {
                this.isSelected = !this.isSelected;
                changePinViewBackground(this.pin, this.pinView, this.isSelected);
                // After each toggle the select-diagnose button is enabled or disabled to match
                // whether any pin is selected.
                refreshSelectButton();
            }
        }
        
        /**
         * 重置为未选中且不可点击的状态（16号引脚除外）
         */
        public void refresh() {
            // Pin 16 is exempt so the fixed look set in bindPinView survives.
            if(!PinSelectFragment.this.isLastPin(this.pin)) {
                this.isSelected = false;
                this.pinView.setBackgroundResource(R.drawable.rectangle_bk_9);
                this.pinView.setOnClickListener(null);
            }
        }
        
        /**
         * 设置引脚的点击监听
         * 切换不同的按钮的背景图
         */
        public void setClickListener(View.OnClickListener clickListener) {
            // 如果不可用，就不进行设置
            if(!this.enabled) {
                return;
            }
            // Enabled pins are drawn in their pair color, or the default, for their current
            // selection state before becoming clickable.
            changePinViewBackground(this.pin, this.pinView, this.isSelected);
            this.pinView.setOnClickListener(clickListener);
        }
    }
    
    /**
     * A paired pin (pairIndex 1 to 16) toggles together with its partner and clears every other
     * selection, so tapping 6 paired with 14 leaves only 6 and 14 selected; an unpaired pin clears
     * all others, allowing at most one.
     */
    public View.OnClickListener pinViewClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            PinItem item = (PinItem) v.getTag();
            // 切换选中状态
            item.toggle();
            // 是否为配对引脚
            boolean isPaired = item.pairIndex < 17 && item.pairIndex > 0;
            if(isPaired) {
                // 同时切换配对的引脚，并取消其他引脚的选中
                PinItem pairPin = pinItems.get(item.pairIndex);
                pairPin.toggle();
                
                // Other pins are cleared directly rather than through toggle, so
                // refreshSelectButton runs only from the toggles above.
                for(Integer pin : pinItems.keySet()) {
                    if(pin != item.pin && pin != item.pairIndex) {
                        PinItem pinItem = pinItems.get(pin);
                        if(pinItem.isSelected) {
                            pinItem.isSelected = false;
                            changePinViewBackground(pinItem.pin, pinItem.pinView, pinItem.isSelected);
                        }
                    }
                }
            } else {
                // 不是配对引脚，只可以选中一个,其他的需要取消
                for(Integer pin : pinItems.keySet()) {
                    if(pin != item.pin) {
                        PinItem pinItem = pinItems.get(pin);
                        if(pinItem.isSelected) {
                            pinItem.isSelected = false;
                            changePinViewBackground(pinItem.pin, pinItem.pinView, pinItem.isSelected);
                        }
                    }
                }
            }
        }
    };

    /**
     * 刷新诊断按钮
     */
    public final void refreshSelectButton() {
        // Stops at the first selected item; with one found the button is enabled and this fragment
        // attached as its listener, otherwise the listener is removed as well.
        boolean selected = false;
        for(Integer key : this.pinItems.keySet()) {
            if(this.pinItems.get(key).isSelected) {
                selected = true;
                break;
            }
        }
        if(selected) {
            this.selectDiagnoseButton.setEnabled(true);
            this.selectDiagnoseButton.setOnClickListener(this);
        } else {
            this.selectDiagnoseButton.setEnabled(false);
            this.selectDiagnoseButton.setOnClickListener(null);
        }
    }
    
    /**
     * 线的路数改变的刷新操作
     * @param type
     */
    public final void refreshLines(int type) {
        // Type 1 (K line) hides the resistance option, and type 2 (CAN) shows it only when the
        // current bean enables resistance; in both cases pins of that line become clickable if
        // enabled and all others are reset. Type 0 changes no pins and only refreshes the button.
        if(type == 1) {
            rootView.findViewById(R.id.view_check_box_container).setVisibility(View.INVISIBLE);
            for(Integer pin : this.pinItems.keySet()) {
                if(pinItems.get(pin).lineType == 1) {
                    pinItems.get(pin).setClickListener(this.pinViewClickListener);
                } else {
                    pinItems.get(pin).refresh();
                }
            }
        } else if(type == 2) {
            rootView.findViewById(R.id.view_check_box_container).setVisibility(this.resistanceEnabled ? View.VISIBLE : View.INVISIBLE);
            for(Integer pin : this.pinItems.keySet()) {
                if(pinItems.get(pin).lineType == 2) {
                    pinItems.get(pin).setClickListener(this.pinViewClickListener);
                } else {
                    pinItems.get(pin).refresh();
                }
            }
        }
        this.refreshSelectButton();
    }

    /**
     * Types 0 (return) and 1 (start diagnose) send fixed four-byte payloads; type 2 sends the
     * selected pins and needs a non-null array.
     */
    public final void sendCmd(int type, List<Integer> array) {
        if(this.commandSender == null) {
            return;
        }
        switch (type) {
            case 0:
                commandSender.send(SELECT_PIN_SCAN_CMD, new byte[]{0, 0, 1, 0});
                break;
            case 1:
                commandSender.send(SELECT_PIN_SCAN_CMD, new byte[]{0, 0, 1, 1});
                break;
            case 2:
                // 1.类型
                // 2.SN的引脚
                int commandLength = 2 + 1 + 1 + 1 + 1 + array.size();
                byte[] bytes = new byte[commandLength];
                int index = 0;
                bytes[index] = (byte)0x00;
                index++;
                bytes[index] = (byte) ((commandLength - 3) >> 8 & 0xFF);
                index++;
                bytes[index] = (byte) ((commandLength - 3) & 0xFF);
                index++;
                bytes[index] = 2;
                index++;
                // Same rule as in onClick: resistance is requested only on the CAN line.
                bytes[index] = (byte)((this.resistanceBox.isChecked() && this.currentLine == 2) ? 1 : 0);
                index++;
                bytes[index] = (byte) array.size();
                index++;
                for(int pin : array) {
                    bytes[index] = (byte) pin;
                    index++;
                }

                LogUtil.info("PinScan",OutlineSupport.builder("******反馈给诊断的数据 SELECT_PIN_SCAN_CMD**********:").append(ByteHexHelper.bytesToHexString(bytes)).append(" len:").append(bytes.length).toString());
                commandSender.send(SELECT_PIN_SCAN_CMD, bytes);
                break;
        }
    }
    
    /**
     * 是否为16号引脚
     * @param pinIndex
     * @return
     */
    public final boolean isLastPin(int pinIndex) {
        return pinIndex == 16;
    }
    
    /**
     * Maps the K and CAN radio buttons to currentLine 1 and 2; any other id leaves currentLine
     * unchanged, but refreshLines still runs.
     */
    public RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            
            switch (checkedId) {
            case R.id.rb_k_line:
                currentLine = 1;
                break;
            case R.id.rb_can_line:
                currentLine = 2;
                break;
            }
            refreshLines(currentLine);
        }
    };
}
