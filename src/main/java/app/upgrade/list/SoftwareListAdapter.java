/*
 * Backs an expandable list of software packages in which each group row is a SoftInfo and its
 * children are that package's CarDivisionSoft divisions. Callers pass data in through setList, and
 * both getGroupView and getChildView bind rows from filteredList. User actions such as checkbox
 * ticks, the version dropdown and content-area taps update the model and are reported through
 * SoftwareActionListener. SoftFilter narrows sourceList into filteredList by name, using pinyin
 * spellings when the locale is Chinese or pinyin search is on, then swaps the result in under lock
 * and notifies the list. Expanding or collapsing a group from the size area works only after
 * listView has been assigned.
 */
package app.upgrade.list;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.adas.diag.AppUtils;
import app.adas.diag.NetworkUtils;
import app.adas.diag.StringUtils;
import app.device.env.FeatureFlags;
import app.core.common.util.locale.LocaleUtils;
import app.core.base.prefs.PrefsHelper;
import app.velrevo.model.CarDivisionSoft;
import app.velrevo.model.SoftInfo;
import app.data.text.SignUtils;
import app.core.pro.widget.dialog.BaseDialog;
import app.core.pro.widget.dialog.MessageDialog;
import app.upgrade.SoftwareActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Serves as both the expandable-list data source and the Filterable used for name search, so
 * filtering replaces the group list that every position-based method reads.
 */
public class SoftwareListAdapter extends BaseExpandableListAdapter implements
        Filterable {
    /**
     * Guards the swaps of filteredList and sourceList in setList, getList and publishResults; the
     * view-binding methods read filteredList without taking it.
     */
    public final Object lock = new Object();
    public Context context;
    /**
     * The list currently shown, and the one every group position indexes into; after setList it is
     * the same object as sourceList, and an empty query restores that same reference.
     */
    public List<SoftInfo> filteredList;
    /**
     * The unfiltered data that performFiltering always searches, so each query starts from the
     * full list rather than from the previous result.
     */
    public List<SoftInfo> sourceList;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    public SoftFilter filter;
    public LayoutInflater inflater;
    public SoftwareActionListener listener;
    /**
     * When true, every group row shows its content area; it is read only at bind time, so a change
     * shows once rows are rebound.
     */
    public boolean contentVisible;
    /**
     * Must be assigned by the owner for a tap on the size area to expand or collapse a group;
     * while it is null, that tap does nothing.
     */
    public ExpandableListView listView;
    /**
     * When true, group rows whose layout has a price view show the price and hide part2.
     */
    public boolean showPrice;

    public SoftwareListAdapter(Context context, SoftwareActionListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);

        AppUtils.getAttrResId(context, R.attr.common_dimensional_backgroud_normal);
        AppUtils.getAttrResId(context, R.attr.common_dimensional_backgroud_pressed);
    }

    public List<SoftInfo> getList() {
        synchronized (lock) {
            return filteredList;
        }
    }

    /**
     * Points both lists at the same reference, which drops any active filter result; it does not
     * notify the list itself.
     */
    public void setList(List<SoftInfo> list) {
        synchronized (lock) {
            filteredList = list;
            sourceList = list;
        }
    }

    public void setContentVisible(boolean contentVisible) {
        this.contentVisible = contentVisible;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when no list is set or the group has no division list; an out-of-range
        // position throws from List.get.
        if (filteredList == null) {
            return null;
        }
        List<CarDivisionSoft> list = filteredList.get(groupPosition)
                .getCarDivisionSoftDtoList();
        return list != null ? list.get(childPosition) : null;
    }

    /**
     * Caches a child row's views so recycled rows skip findViewById; line is null when the chosen
     * layout lacks it.
     */
    public static class ChildViewHolder {
        public CheckBox checkBox;
        public TextView carName;
        public TextView curVersion;
        public TextView upgradeVersion;
        public Button softDesc;
        public View line;
    }

    /**
     * Caches a group row's views; several fields stay null when the chosen layout lacks that view,
     * which is why binding checks line, fileSizeIncre, price, contentArea, granularMore and
     * sysContainer before use.
     */
    public class GroupViewHolder {
        public CheckBox checkBox;
        public TextView carName;
        public TextView curVersion;
        public CheckBox upgradeVersion;
        public TextView fileSize;
        public TextView fileSizeIncre;
        public RelativeLayout fileSizeBg;
        public ImageView arrowIcon;
        public RelativeLayout part2;
        public RelativeLayout contentArea;
        public TextView contentText;
        public TextView price;
        public ImageView expiredIcon;
        public RelativeLayout granularMore;
        public ImageView moreIcon;
        public LinearLayout sysContainer;
        public View line;
        public LinearLayout softInfoArea;
        public TextView upgradeInfo;
        public LinearLayout itemBase;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView,
                             ViewGroup parent) {

        ChildViewHolder holder;
        // Inflation and styling happen only for a new row, and the style travels with the recycled
        // view; data and listeners are rebound below on every call.
        if (convertView == null) {
            holder = new ChildViewHolder();
            int resource = R.layout.division_list_item;
            if(AppUtils.isAlternateStyle()){
                resource = R.layout.division_list_item_matco;
            }
            convertView = inflater.inflate(resource, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbox_item);
            holder.carName = (TextView) convertView.findViewById(R.id.tv_carname_item);
            holder.curVersion = (TextView) convertView.findViewById(R.id.tv_curversion_item);
            holder.upgradeVersion = (TextView) convertView.findViewById(R.id.tv_upgradeversion_item);
            holder.softDesc = (Button) convertView.findViewById(R.id.division_softDes);
            holder.line = convertView.findViewById(R.id.line);

            if (AppUtils.isAttrThemed()){
                holder.softDesc.setBackground(context.getResources().getDrawable(
                        AppUtils.getAttrResId(context,R.attr.commonButtonBackground)));
                holder.softDesc.setPadding(10,0,10,0);
                holder.softDesc.setTextColor(AppUtils.getAttrColor(context,R.attr.setting_normal_text_color));
                holder.checkBox.setBackgroundDrawable(AppUtils.getCheckBoxBackground(context));
            }
            if(AppUtils.isButtonStyleOverridden()){
                holder.softDesc.setBackgroundDrawable(AppUtils.createButtonBackground(context, new Object[]{true}));
                holder.checkBox.setBackgroundDrawable(AppUtils.getCheckBoxBackground(context));
            }
            // On PadX the text appearance changes and the button padding widens from 10 to 20,
            // overriding the themed padding set above.
            if (GDApplication.isPadX) {
                holder.carName.setTextAppearance(context, R.style.padx_upgrade_main_text);
                holder.curVersion.setTextAppearance(context, R.style.padx_upgrade_main_text);
                holder.upgradeVersion.setTextAppearance(context, R.style.padx_upgrade_main_text);
                holder.softDesc.setPadding(20, 0, 20, 0);
            }
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The divider shows only under the last child, closing off the group.
        if (holder.line!=null){
            if (isLastChild){
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
        }

        // Unlike getChild, this assumes filteredList is set.
        List<CarDivisionSoft> carDivisionSoftDtoList = filteredList.get(groupPosition).getCarDivisionSoftDtoList();
        // With no divisions, the row comes back as inflated or recycled without its texts or
        // listeners being set.
        if (carDivisionSoftDtoList == null || carDivisionSoftDtoList.isEmpty()) {
            return convertView;
        }
        final CarDivisionSoft carDivisionSoft = carDivisionSoftDtoList
                .get(childPosition);
        if (carDivisionSoft == null) {
            return convertView;
        }

        holder.carName.setText(carDivisionSoft.getSpfNameDesc());
        StringBuffer oldversion=new StringBuffer(context.getString(R.string.cur_version_txt));
        // Builds cur_version_txt + ": " + the old version, or the personal_infomation_none string
        // when the old version is null or empty; for example, an old version of V10.2 gives
        // "<cur_version_txt>: V10.2".
        oldversion.append(": ").append(carDivisionSoft.getMaxOldVersion() == null || carDivisionSoft.getMaxOldVersion().isEmpty()?context.getString(R.string.personal_infomation_none):carDivisionSoft.getMaxOldVersion());
        holder.curVersion.setText(oldversion.toString());
        holder.upgradeVersion.setText(context.getString(R.string.division_latest_version_tip)+"V"+carDivisionSoft.getvNum());
        // Mandatory divisions keep their checkbox locked at whatever checked state the model
        // holds.
        holder.checkBox.setEnabled(!carDivisionSoft.isMust());
        // The old listener is removed before setChecked; otherwise a recycled row's listener for
        // another division would fire, write this state into that division and raise
        // onSelectionChanged.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(carDivisionSoft.isChecked());
        // A tick updates the model before onSelectionChanged runs, so the listener sees the new
        // state.
        holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                carDivisionSoft.setChecked(isChecked);
                listener.onSelectionChanged();
            }
        });

        // Shows the division's description in a message dialog whose confirm handler does nothing
        // of its own.
        holder.softDesc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseDialog dialog = new MessageDialog(context, context.getString(R.string.text_softwareintroduction),
                        carDivisionSoft.getSpfDesc(), true);
                dialog.setConfirmButton(com.renvenix.location.R.string.confirm, true, new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

                dialog.show();
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero when no list is set, the list is empty, or the group has no division list.
        if (filteredList != null && !filteredList.isEmpty()) {
            List<CarDivisionSoft> list = filteredList.get(groupPosition)
                    .getCarDivisionSoftDtoList();
            if (list != null)
                return list.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SoftFilter();
        }
        return filter;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null when no list is set; an out-of-range position throws.
        return filteredList != null ? filteredList.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return filteredList != null ? filteredList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The package's id, so an expanded group stays with its package when a search filters the list.
        return String.valueOf(filteredList.get(groupPosition).getSoftPackageID()).hashCode();
    }

    /**
     * getGroupView方法用自己的item布局
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {

        final GroupViewHolder holder;
        // soft is null when no list is set; most binding below is then skipped, but the arrow
        // state and the content area are still updated.
        final SoftInfo soft = filteredList != null ? filteredList
                .get(groupPosition) : null;
        if (convertView == null) {
            holder = new GroupViewHolder();

            // The layout check tries PadX first, then the alternate upgrade layout, then the
            // alternate style (themed or not), and falls back to the default only when none apply;
            // since the choice is made only at inflation, a recycled row keeps its layout.
            int resource = R.layout.upgrade_list_item;

            if (GDApplication.isPadX) {
                resource = R.layout.upgrade_list_item_padx;
            } else if (AppUtils.isAlternateUpgradeLayout(context)) {
                resource = R.layout.upgrade_list_item_for_audatexnew;
            } else if (AppUtils.isAlternateStyle()) {
                if (AppUtils.isAttrThemed()) {
                    resource = R.layout.upgrade_list_item_throttle;
                }else {
                    resource = R.layout.upgrade_list_item_matco;
                }
            }
            convertView = inflater.inflate(resource, null);

            holder.itemBase = (LinearLayout)convertView.findViewById(R.id.upgrade_item_base);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cbox_item);
            holder.carName = (TextView) convertView
                    .findViewById(R.id.tv_carname_item);
            holder.curVersion = (TextView) convertView
                    .findViewById(R.id.tv_curversion_item);
            holder.upgradeVersion = (CheckBox) convertView
                    .findViewById(R.id.tv_upgradeversion_item);
            holder.fileSize = (TextView) convertView
                    .findViewById(R.id.tv_filesize_item);
            holder.fileSizeIncre = (TextView) convertView
                    .findViewById(R.id.tv_filesize_incre_item);
            holder.fileSizeBg = (RelativeLayout) convertView
                    .findViewById(R.id.tv_filesize_item_bg);
            holder.softInfoArea = (LinearLayout) convertView
                    .findViewById(R.id.soft_info_area);
            holder.upgradeInfo = (TextView) convertView
                    .findViewById(R.id.soft_upgrade_info);

            Button upgrade = (Button) convertView.findViewById(R.id.upgrade_intro);
            Button softDesc = (Button) convertView.findViewById(R.id.soft_intro);
            Button carModel = (Button) convertView.findViewById(R.id.test_car_model);
            Button warningBtn = (Button) convertView.findViewById(R.id.warnning);
            LinearLayout partLayout1 = (LinearLayout)convertView
                    .findViewById(R.id.upgrade_item_part1);
            holder.part2 = (RelativeLayout)convertView
                    .findViewById(R.id.upgrade_item_part2);
            holder.arrowIcon = (ImageView)convertView
                    .findViewById(R.id.upgrade_arrow);
            RelativeLayout more = (RelativeLayout) convertView
                    .findViewById(R.id.upgrade_more);
            holder.contentArea = (RelativeLayout) convertView.findViewById(R.id.upgrade_content_area);
            holder.price = (TextView) convertView
                    .findViewById(R.id.price);
            holder.contentText = (TextView) convertView.findViewById(R.id.upgrade_content_text);
            holder.expiredIcon = (ImageView) convertView.findViewById(R.id.upgrade_soft_expired);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.img_granular_more);
            holder.line = convertView.findViewById(R.id.line);
            holder.granularMore = (RelativeLayout) convertView.findViewById(R.id.granular_more);
            if (AppUtils.isAlternateStyle()){
                holder.checkBox.setBackgroundDrawable(AppUtils.getCheckBoxBackground(context));
            }
            // The separator is darkened only when theme switching is enabled and the stored
            // theme_type is 15; a missing preference reads as 4.
            int newFlag = PrefsHelper.getInstance(context).getInt("theme_type", 4);
            if(GDApplication.isThemeSwitchable && newFlag==15) {
                holder.line.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
            }

            holder.sysContainer = (LinearLayout) convertView.findViewById(R.id.granular_sys);
            convertView.setTag(holder);


        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The per-system detail block is rebuilt on every bind, and removeAllViews first clears
        // rows left from whatever package the recycled view showed before.
        if (holder.sysContainer!=null&&soft!=null){
            if (holder.granularMore!=null) {
                // Toggles the detail list and flips the arrow; the listener captures this holder
                // and is replaced on each bind.
                holder.granularMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.sysContainer.getVisibility() == View.VISIBLE){
                            holder.moreIcon.setBackgroundResource(R.drawable.matco_arrow_up);
                            holder.sysContainer.setVisibility(View.GONE);
                        } else {
                            holder.moreIcon.setBackgroundResource(R.drawable.matco_arrow_down);
                            holder.sysContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            // The LUDC package starts with its details hidden, while every other package starts
            // with them shown.
            if("LUDC".equals(soft.getSoftPackageID())){
                holder.sysContainer.setVisibility(View.GONE);
            } else {
                holder.sysContainer.setVisibility(View.VISIBLE);
            }
            holder.sysContainer.removeAllViews();
            // When the package has no detail entries, granularMore keeps whatever visibility it
            // had from an earlier bind.
            if (soft.getDsSysFuncVnDetailDTOS()!=null&&soft.getDsSysFuncVnDetailDTOS().size()>0){
                // For LUDC the more button is hidden and no rows are added, so the container stays
                // empty.
                if (!"LUDC".equals(soft.getSoftPackageID())){
                    holder.granularMore.setVisibility(View.VISIBLE);

                for (int i = 0; i < soft.getDsSysFuncVnDetailDTOS().size(); i++) {
                    View view = inflater.inflate(R.layout.upgrade_list_item_sys, null);
                    ((TextView) view.findViewById(R.id.name)).setText(soft.getDsSysFuncVnDetailDTOS().get(i).getSysFuncName());
                    TextView sys = (TextView) view.findViewById(R.id.sys);
                    // Types 1, 2 and 3 pick the vehicle, fault-system and function labels; any
                    // other type leaves the label as the layout defines it, because each row is
                    // freshly inflated.
                    switch (soft.getDsSysFuncVnDetailDTOS().get(i).getSysFuncType()){
                        case 1:
                            sys.setText(R.string.tv_carname);
                            break;
                        case 2:
                            sys.setText(R.string.tv_fault_system);
                            break;
                        case 3:
                            sys.setText(R.string.function);
                            break;

                    }

                    ((TextView)view.findViewById(R.id.date)).setText(soft.getDsSysFuncVnDetailDTOS().get(i)
                            .getFreeEndTime()+context.getString(R.string.expire));
                    // Each row's date text is the entry's free end time with the expire string
                    // appended directly after it.
                    holder.sysContainer.addView(view);
                }
                } else {
                    holder.granularMore.setVisibility(View.GONE);
                }
            }
        }
        if (soft != null) {
            // Showing the price needs both the showPrice flag and a price view in the layout; when
            // shown, part2 is hidden.
            if (showPrice && holder.price != null) {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(StringUtils.isEmpty(String.valueOf(soft.getPrice()))?context.getString(R.string.cloud_no_plate_number_tip):String.valueOf(soft.getPrice()));
                holder.part2.setVisibility(View.GONE);
            }
            // Falls back to the software_optimization_update text when the package has no
            // explanation.
            if (holder.contentText!=null){
                holder.contentText.setText(StringUtils.isEmpty(soft.getSoftExplain()) ?
                        context.getString(R.string.software_optimization_update) : soft.getSoftExplain());
            }
        }
        // Only optional diagnostic packages get the version dropdown; mandatory or non-diagnostic
        // packages take the else branch, which strips its arrow, click handling and checked state.
        if (soft != null && !soft.isMust() && soft.isVelreVo()) {

            final Drawable down = context.getResources().getDrawable(AppUtils.isAlternateStyle() ? GDApplication.isPadX ? R.drawable.padx_upgrade_down :R.drawable.matco_arrow_down :
                    R.drawable.upgrade_vesion_down_selector);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without bounds the arrow would not be drawn.
            down.setBounds(0, 0, down.getMinimumWidth(),
                    down.getMinimumHeight());
            holder.upgradeVersion
                    .setCompoundDrawables(null, null, down, null);
            holder.upgradeVersion.setClickable(true);
            // Cleared on each bind so a recycled row does not keep another package's checked
            // state.
            holder.upgradeVersion.setChecked(false);
            // A tap anywhere on part2 is forwarded to the dropdown, so both areas run the same
            // handler.
            holder.part2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.upgradeVersion.callOnClick();
                }
            });
            holder.upgradeVersion.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps that AppUtils.isFastClick flags as too quick are dropped, so the
                    // listener is not called twice for one gesture.
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    // The arrow switches to the up drawable before the listener is called; it
                    // returns to down only when the row is rebound.
                    if (v instanceof CheckBox) {
                        final Drawable up = context.getResources().getDrawable(AppUtils.isAlternateStyle() ? GDApplication.isPadX ? R.drawable.padx_upgrade_up :R.drawable.matco_arrow_up :
                                R.drawable.upgrade_vesion_up_selector);
                        up.setBounds(0, 0, up.getMinimumWidth(),
                                up.getMinimumHeight());
                        ((CheckBox) v).setCompoundDrawables(null, null, up,
                                null);
                    }

                    // Passes the package id and the position in filteredList, which differs from
                    // the position in sourceList while a filter is active.
                    listener.onUpgradeVersionClick(v, soft.getSoftId(), groupPosition);
                }
            });
        } else {
            holder.upgradeVersion.setCompoundDrawables(null, null, null, null);
            holder.upgradeVersion.setClickable(false);
            holder.upgradeVersion.setChecked(false);
            holder.upgradeVersion.setOnClickListener(null);
        }

        if(soft != null) {
            // In portrait the height is the base dimension, plus 45 when needsTallerListItem is
            // set (for example, a base of 120 becomes 165); landscape always uses the base.
            ViewGroup.LayoutParams layoutParams = holder.itemBase.getLayoutParams();
            if (layoutParams == null) { // the row's root, inflated without a parent
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }

            int height;
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                height = NetworkUtils.getDimensionSize(context,R.dimen.upgrade_item_main_height);

                if (FeatureFlags.needsTallerListItem()) {
                    height += 45;
                }
            } else {
                height = NetworkUtils.getDimensionSize(context,R.dimen.upgrade_item_main_height);
            }
            layoutParams.height = height;
            holder.itemBase.setLayoutParams(layoutParams);
            if (GDApplication.useTranslucentItemBackground){
                holder.itemBase.setBackgroundResource(R.drawable.textview_shape_translucent_ourauto);
            }

            holder.carName.setText(AppUtils.formatSoftName(context, soft.getSoftName()));
            holder.curVersion.setText(soft.getMaxOldVersion());

            // In this mode the size slot shows the version number, or the expired text, and the
            // dropdown area is hidden; otherwise the version goes on the dropdown and the
            // formatted size goes in the size slot.
            if(GDApplication.showVersionInFileSize){
                holder.part2.setVisibility(View.GONE);
                holder.fileSize.setText(soft.getExpired() ? context.getString(R.string.txt_expired):soft.getVersionNo());
            }else {
                holder.upgradeVersion.setText(soft.getVersionNo());
                holder.fileSize.setText(AppUtils.formatFileSize(soft.getFileSize()));

            }
            // A package with a sysFuncId shows "/" in the size slot, overriding the text set just
            // above.
            if(!StringUtils.isEmpty(soft.getSysFuncId())){
                holder.fileSize.setText("/");
            }

            // This branch applies only when a matching incremental package exists and the size
            // slot holds a size rather than a version.
            if (soft.isHasCorrectIncreSoft() && !GDApplication.showVersionInFileSize) {
                // strike out the full size and show the incremental size instead
                holder.fileSize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.fileSize.setTextColor(Color.GRAY);
                if (holder.fileSizeIncre != null) {
                    holder.fileSizeIncre.setVisibility(View.VISIBLE);
                    holder.fileSizeIncre.setText(AppUtils.formatFileSize(Long.valueOf(soft.getIncreSoftFileSize())));
                }
            } else {
                // Resetting the paint flags to anti-alias only clears a strike-through left by a
                // recycled row, and the colour likewise goes back to black or the theme text
                // colour.
                holder.fileSize.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                if(!AppUtils.useThemeTextColor()) {
                    holder.fileSize.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    holder.fileSize.setTextColor(AppUtils.getAttrColor(context,R.attr.setting_normal_text_color));
                }
                if (holder.fileSizeIncre != null) {
                    holder.fileSizeIncre.setVisibility(View.GONE);
                }
            }
            // The listener is removed before setChecked for the same recycling reason as in child
            // rows.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(soft.isChecked());
            holder.checkBox.setEnabled(!soft.isMust());
            // The listener is attached only for optional packages that either have an installed
            // version or a package id that NetworkUtils does not mark as special; otherwise a tick
            // changes the box but not soft's checked flag and raises no selection event.
            if (!soft.isMust() && (!TextUtils.isEmpty(soft.getMaxOldVersion()) || !NetworkUtils.isSpecialPackageId(soft.getSoftPackageID()))) {
                holder.checkBox
                        .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView, boolean isChecked) {
                                soft.setChecked(isChecked);
                                listener.onSelectionChanged();
                            }

                        });
            }

            // In the simple list and on PadX, unless theme text colours are used, the dropdown set
            // up above is switched off again, so this later block wins.
            if (GDApplication.isSimpleUpgradeList || GDApplication.isPadX) {
                if (!AppUtils.useThemeTextColor()) {
                    holder.upgradeVersion.setCompoundDrawables(null, null, null, null);
                    holder.upgradeVersion.setClickable(false);
                    holder.upgradeVersion.setChecked(false);
                    holder.upgradeVersion.setOnClickListener(null);
                }
            }

            // The expand arrow appears only for packages with divisions; its drawable depends on
            // the style, and the activated state set below picks the expanded or collapsed image.
            if(soft.isHaveDivisions()){
                holder.arrowIcon.setVisibility(View.VISIBLE);
                int id = R.drawable.selector_expand_division;
                if(AppUtils.isAlternateStyle()){
                    id = GDApplication.useMonochromeDivisionIcon || GDApplication.isPadX?R.drawable.matco_selector_expand_division:R.drawable.matco_selector_redgreen_expand_division;
                }
                holder.arrowIcon.setImageResource(id);
            }else{
                holder.arrowIcon.setVisibility(View.GONE);
            }

            // A tap on the size area toggles the group only when the arrow is visible and listView
            // is set; isExpanded is the value captured when this row was bound.
            holder.fileSizeBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.arrowIcon.getVisibility() == View.VISIBLE){
                        if(listView != null){
                            if(isExpanded){
                                listView.collapseGroup(groupPosition);
                            } else {
                                listView.expandGroup(groupPosition, true);
                            }
                        }
                    }
                }
            });
            // The expired badge shows for expired packages, and for expiring ones unless the
            // expiring hint is switched off.
            if (soft.getExpired() || (soft.isExpiring() && !AppUtils.isExpiringHintHidden(context))){
                holder.expiredIcon.setVisibility(View.VISIBLE);
            } else {
                holder.expiredIcon.setVisibility(View.GONE);
            }
        }

        // Runs even when soft is null, so a row with no package still reflects the expanded state.
        holder.arrowIcon.setActivated(isExpanded);
        // The content area's visibility follows contentVisible, and its tap reports position 0
        // together with the bound package, which is null when no list is set.
        if (holder.contentArea != null) {
            if (contentVisible ) {
                holder.contentArea.setVisibility(View.VISIBLE);
            } else {
                holder.contentArea.setVisibility(View.GONE);
            }
            holder.contentArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onContentAreaClick(0,soft);
                }
            });

        }
        // The document buttons report actions 1-4: update instructions, introduction, attentions,
        // tested models.
        int[] docButtons = {R.id.upgrade_intro, R.id.soft_intro, R.id.warnning, R.id.test_car_model};
        for (int i = 0; i < docButtons.length; i++) {
            final int action = i + 1;
            View button = convertView.findViewById(docButtons[i]);
            if (button != null) {
                button.setOnClickListener(v -> listener.onContentAreaClick(action, soft));
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread, so
     * only publishResults writes filteredList, and it does so under lock.
     */
    public class SoftFilter extends Filter {

        @Override
        public Filter.FilterResults performFiltering(CharSequence constraint) {

            Filter.FilterResults results = new Filter.FilterResults();
            List<SoftInfo> internalList;

            // The constraint is trimmed, so a blank or whitespace-only query returns the full
            // source list itself.
            String prefix = constraint != null ? constraint.toString().trim()
                    : "";

            if (TextUtils.isEmpty(prefix)) {
                internalList = sourceList;
            } else {
                internalList = new ArrayList<SoftInfo>();
                for (SoftInfo soft : sourceList) {
                    // Under a Chinese locale or pinyin search, names match by pinyin spellings and
                    // initials as well as by their text.
                    if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")
                            || AppUtils.usePinyinSearch(context)) {
                        // 过滤掉EV_
                        String softName = soft.getSoftName();
                        if (TextUtils.isEmpty(softName)) {
                            continue;
                        }
                        softName = softName.replace("EV_", "");
                        softName = softName.replace("_EV", "");

                        // 截取字符串中的中文字符和英文字符
                        String regEx = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？_]";
                        Pattern p = Pattern.compile(regEx);
                        Matcher m = p.matcher(softName);
                        softName = m.replaceAll("").trim();
                        if (TextUtils.isEmpty(softName)) {
                            continue;
                        }

                        // str[0] holds every pinyin spelling joined with "-", and str[1] holds the
                        // non-Chinese characters. otherName removes that text only where it
                        // appears as one run: for 宝马X5, str[1] is X5 and otherName is 宝马, but for
                        // A宝B, str[1] is AB, which does not occur, so otherName stays A宝B.
                        String[] str = getChineseToPinyin(softName);
                        String headChar = str[0];
                        String otherName = softName.replace(str[1], "");
                        String headPinyinStr = SignUtils.getPinyinInitials(otherName);

                        // A package passes when its spellings or its SignUtils initials contain
                        // the query ignoring case, when otherName contains it case-sensitively,
                        // or, with matchFullSoftName on, when the original name contains it
                        // ignoring case; for example, spellings "changA-zhangA-" match the query
                        // "zhang".
                        if (!TextUtils.isEmpty(headChar) || !TextUtils.isEmpty(headPinyinStr)) {
                            if (headChar.toLowerCase().contains(prefix.toLowerCase())
                                    || headPinyinStr.toLowerCase().contains(prefix.toLowerCase())
                                    || otherName.contains(prefix) || (FeatureFlags.matchFullSoftName() && soft.getSoftName().toLowerCase().contains(prefix.toLowerCase()))) {
                                internalList.add(soft);
                            }
                        }
                    } else {
                        // Other locales use a plain case-insensitive substring test on the name
                        // and skip packages that have no name.
                        if(StringUtils.isEmpty(soft.getSoftName())) {
                            continue;
                        }
                        if (soft.getSoftName().toLowerCase()
                                .contains(prefix.toLowerCase())) {
                            internalList.add(soft);
                        }
                    }
                }
            }
            results.values = internalList;

            // count stays 0 when the list is null, which publishResults treats as an empty result.
            if (internalList != null) {
                results.count = internalList.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence prefix,
                                      Filter.FilterResults results) {
            synchronized (lock) {
                // The result replaces filteredList wholesale, while sourceList is left untouched
                // for the next query.
                filteredList = (List<SoftInfo>) results.values;
            }
            // A non-empty result refreshes the rows, and an empty one marks the data invalid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        /**
         * Returns null for empty input; otherwise returns two strings, [0] every spelling of the
         * whole name each followed by "-", and [1] the non-Chinese characters in their original
         * order.
         */
        private String[] getChineseToPinyin(String chinese) {

            if (TextUtils.isEmpty(chinese)) {
                return null;
            }
            String[] headChar = new String[2];
            // Spellings come out lower case without tone marks, with ü written as v.
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
            char[] input = chinese.trim().toCharArray();
            StringBuilder headSb = new StringBuilder();
            StringBuilder wholeSb = new StringBuilder();
            try {
                // for each position, all spellings of the name up to that character
                Map<Integer, List<String>> newMap = new HashMap<>();
                // newMap.get(i) holds every spelling of characters 0 to i, each built by extending
                // the entry for i-1, so each Chinese character multiplies the count by its
                // distinct readings; for 长A with readings chang and zhang, index 0 is [chang,
                // zhang] and index 1 is [changA, zhangA].
                for (int i = 0; i < input.length; i++) {

                    // Only characters in U+4E00 to U+9FA5 are looked up in pinyin4j; every other
                    // character is appended unchanged and also collected into wholeSb.
                    if (Character.toString(input[i]).matches(
                            "[\\u4E00-\\u9FA5]+")) {

                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(
                                input[i], format);

                        List<String> value = new ArrayList<>();
                        // Only a reading equal to the one just before it is skipped, so the
                        // readings he, he, huo become he, huo, but he, huo, he keep both he
                        // entries.
                        for (int j = 0, n = temp.length; j < n; j++) {
                            // skip a reading equal to the previous one
                            if (j > 0 && temp[j].equals(temp[j-1])){
                                continue;
                            }
                            // Each reading is appended to every spelling from the previous index;
                            // at the first character there is no earlier entry, so each reading
                            // starts a spelling on its own.
                            if (i > 0 && newMap.get(i-1) != null) {
                                List<String> list =  newMap.get(i-1);
                                for (int k = 0; k < list.size(); k++) {
                                    value.add(list.get(k) + temp[j]);
                                }
                            }else {
                                value.add(temp[j]);
                            }
                        }

                        newMap.put(i, value);
                    } else {
                        List<String> value = new ArrayList<>();

                        String temp = Character.toString(input[i]);
                        if (i > 0 && newMap.get(i-1) != null) {
                            List<String> list = newMap.get(i-1);
                            for (int k = 0; k < list.size(); k++) {
                                value.add(list.get(k) + temp);
                            }
                        }else {
                            value.add(temp);
                        }
                        newMap.put(i, value);
                        wholeSb.append(temp);
                    }
                }

                // Only the last index's entry is used, because it holds the full-length spellings.
                List<String> list = newMap.get(input.length-1);

                if(list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        headSb.append(list.get(i)).append("-");
                    }
                }

                headChar[0] = headSb.toString();
                headChar[1] = wholeSb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                headChar[0] = headSb.toString();
                headChar[1] = wholeSb.toString();
            }

            return headChar;
        }

    }

}
