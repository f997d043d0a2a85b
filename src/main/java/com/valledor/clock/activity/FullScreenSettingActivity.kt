/*
 * Lets the user pick a font colour, a background and an orientation for a full-screen clock, shows
 * them live on two preview clock views, and saves them when the top bar's right button is tapped.
 * loadSettings reads the saved JSON into four fields and fills the two palette lists. The two
 * recycler adapters read those fields when binding rows, and click handlers change a field and
 * then call updatePreview, which pushes every field to both clock views. A Timer refreshes the
 * time on both views once a second until onDestroy cancels it.
 */
package com.valledor.clock.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.gzuliyujiang.colorpicker.ColorGradientView
import com.github.gzuliyujiang.colorpicker.OnColorChangedListener
import com.google.gson.Gson
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.valledor.clock.App
import com.valledor.clock.R
import com.valledor.clock.ads.BaseAdActivity
import com.valledor.clock.entity.FullScreenClockModel
import com.valledor.clock.util.ColorPalettes
import com.valledor.clock.view.ClockViewHorizontal
import com.valledor.clock.view.ClockViewVertical
import com.valledor.clock.view.ColorSelectDialog
import com.lxj.xpopup.XPopup
import java.util.Timer
import java.util.TimerTask

class FullScreenSettingActivity: BaseAdActivity() {

    /**
     * Index into fontColorList for the chosen font colour; index 0 means the custom colour held in
     * fontColor. The default is overwritten by loadSettings before any use.
     */
    private var fontColorPos = 1
    /**
     * Only used while fontColorPos is 0. It must be a string Color.parseColor accepts, because
     * updatePreview parses it on every call.
     */
    private var fontColor = "#000000"
    /**
     * Index into bgColorList; updatePreview and the background adapter both read it.
     */
    private var bgColorPos = 1
    /**
     * 1 shows the vertical clock view; updatePreview treats any other value, such as the 0 set by
     * the horizontal option, as horizontal.
     */
    private var orientation = 1

    /**
     * Filled by loadSettings before either adapter is built or updatePreview indexes into it.
     */
    private val fontColorList = ArrayList<String>()
    private val bgColorList = ArrayList<Int>()

    private val timer = java.util.Timer()
    /**
     * TimerTask runs on the Timer's background thread, so the view updates are posted to the UI
     * thread. Both views are updated even while one is GONE.
     */
    private val clockTickTask = object : TimerTask() {
        override fun run() {
            runOnUiThread(object : Runnable {
                override fun run() {
                    findViewById<ClockViewHorizontal>(R.id.clock_view_horizontal).updateTime()
                    findViewById<ClockViewVertical>(R.id.clock_view_vertical).updateTime()
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_full_screen_setting
    }

    /**
     * The order matters: settings and lists load first, then the adapters, then the preview. The
     * timer and the ads start last.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("样式设置")
        findViewById<QMUITopBarLayout>(R.id.topbar)
            .addLeftImageButton(R.mipmap.ic_back_1, 0).setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(R.id.topbar)
            .addRightImageButton(R.mipmap.ic_full_screen_icon_4, 0).setOnClickListener {
                // The custom colour is stored only when position 0 is selected; otherwise an empty
                // string is saved, and loadSettings turns that back into "#000000".
                val fullScreenClockModel = FullScreenClockModel(fontColorPos, bgColorPos, orientation, if (fontColorPos==0) fontColor else "")
                SPUtils.getInstance().put("full_screen", Gson().toJson(fullScreenClockModel))
                finish()
            }


        loadSettings()
        setupFontColorRecycler()
        setupBgColorRecycler()
        updatePreview()

        // The drawable and visibility changes here are the same ones updatePreview applies for
        // orientation 1, so the call below repeats them.
        findViewById<TextView>(R.id.tv_vertical).setOnClickListener {
            orientation = 1
            findViewById<TextView>(R.id.tv_vertical).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_1, 0, 0, 0)
            findViewById<TextView>(R.id.tv_horizontal).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
            findViewById<ClockViewHorizontal>(R.id.clock_view_horizontal).setVisibility(View.GONE)
            findViewById<ClockViewVertical>(R.id.clock_view_vertical).setVisibility(View.VISIBLE)
            updatePreview()
        }
        findViewById<TextView>(R.id.tv_horizontal).setOnClickListener {
            orientation = 0
            findViewById<TextView>(R.id.tv_vertical).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
            findViewById<TextView>(R.id.tv_horizontal).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_1, 0, 0, 0)
            findViewById<ClockViewHorizontal>(R.id.clock_view_horizontal).setVisibility(View.VISIBLE)
            findViewById<ClockViewVertical>(R.id.clock_view_vertical).setVisibility(View.GONE)
            updatePreview()
        }

        // No initial delay and a 1000 ms period, so the first tick runs at once and then once a
        // second.
        timer.schedule(clockTickTask, 0, 1000)
        showBannerAndInterstitial(findViewById(R.id.ad_container))
    }

    override fun onDestroy() {
        super.onDestroy()
        // A cancelled Timer cannot be scheduled again, so the ticks stop for good when the
        // activity is destroyed.
        timer.cancel()
    }

    private fun setupFontColorRecycler() {
        val fontColorAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_full_screen_font_color_select, fontColorList) {
            override fun convert(holder: BaseViewHolder, item: String) {
                // Position 0 is the custom-colour slot and shows a fixed icon. Every later
                // position draws a 1dp ring in its palette colour, which is filled only when that
                // position is selected.
                if (holder.getAdapterPosition()>0) {
                    holder.setImageResource(R.id.iv_color, 0)
                    val parseColor = Color.parseColor(item)
                    // mutate() gives this row its own drawable state, so the stroke and fill set
                    // here do not carry over to other rows sharing the same background.
                    val corner = holder.getView<View>(R.id.iv_color).background.mutate() as GradientDrawable
                    corner.setStroke(SizeUtils.dp2px(1f), parseColor)
                    corner.cornerRadius = SizeUtils.dp2px(15f).toFloat()
                    if (fontColorPos == holder.getAdapterPosition()) {
                        corner.setColor(parseColor)
                        holder.setGone(R.id.iv_select, false)
                        // The check icon is chosen by the lightness of the selected colour:
                        // ic_select_4 on a colour that is not light, ic_select_3 on a light one.
                        holder.setImageResource(
                            R.id.iv_select,
                            if (ColorUtils.isLightColor(parseColor).not()) R.mipmap.ic_select_4 else R.mipmap.ic_select_3
                        )
                    } else {
                        corner.setColor(Color.TRANSPARENT)
                        holder.setGone(R.id.iv_select, true)
                    }
                } else {
                    holder.setImageResource(R.id.iv_color, R.mipmap.ic_full_screen_icon_3)
                    if (fontColorPos == holder.getAdapterPosition()) {
                        holder.setGone(R.id.iv_select, false)
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_select_3)
                    } else {
                        holder.setGone(R.id.iv_select, true)
                    }
                }
            }
        }
        // The position is stored before the dialog opens. If the dialog is dismissed with no
        // change, slot 0 stays selected and fontColor keeps its earlier value.
        fontColorAdapter.setOnItemClickListener { _, _, position ->
            fontColorPos = position
            // position 0 is the custom colour, chosen in the colour dialog
            if (position == 0) {
                XPopup.Builder(context).dismissOnTouchOutside(true).asCustom(ColorSelectDialog(activity, "字体颜色", fontColor, object: OnColorChangedListener {
                    override fun onColorChanged(gradient: ColorGradientView?, color: Int) {
                        // The colour is kept as a string because that is what updatePreview parses
                        // and what gets saved as JSON.
                        fontColor = ColorUtils.int2RgbString(color)
                        fontColorAdapter.notifyDataSetChanged()
                        updatePreview()
                    }
                })).show()
            } else {
                // A full rebind clears the highlight on the previously selected row as well as
                // drawing the new one.
                fontColorAdapter.notifyDataSetChanged()
                updatePreview()
            }
        }

        // Nine colour swatches per row.
        findViewById<RecyclerView>(R.id.recycler_view_font_color).layoutManager = GridLayoutManager(this, 9)
        findViewById<RecyclerView>(R.id.recycler_view_font_color).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_view_font_color).adapter = fontColorAdapter
    }

    private fun setupBgColorRecycler() {
        val bgColorAdapter = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_full_screen_bg_color_select, bgColorList) {
            override fun convert(holder: BaseViewHolder, item: Int) {
                // Each item is a resource id, used both as this swatch's background and, in
                // updatePreview, as the clock's background.
                holder.setBackgroundResource(R.id.iv_color, item)
                if (bgColorPos == holder.getAdapterPosition()) {
                    holder.setGone(R.id.iv_select, false)
                    // The check icon depends on the row's position: ic_select_3 for position 1 and
                    // ic_select_4 for every other position.
                    holder.setImageResource(R.id.iv_select, if (holder.getAdapterPosition()==1) R.mipmap.ic_select_3 else R.mipmap.ic_select_4)
                } else {
                    holder.setGone(R.id.iv_select, true)
                }
            }
        }
        bgColorAdapter.setOnItemClickListener { _, _, position ->
            bgColorPos = position
            bgColorAdapter.notifyDataSetChanged()
            updatePreview()
        }

        // Eight background swatches per row.
        findViewById<RecyclerView>(R.id.recycler_view_bg_color).layoutManager = GridLayoutManager(this, 8)
        findViewById<RecyclerView>(R.id.recycler_view_bg_color).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_view_bg_color).adapter = bgColorAdapter
    }

    private fun loadSettings() {
        val json = SPUtils.getInstance().getString("full_screen")
        // An empty string means nothing has been saved yet, so the model's own defaults are used.
        val fullScreenClockModel = if (json=="") FullScreenClockModel() else Gson().fromJson<FullScreenClockModel>(json, FullScreenClockModel::class.java)

        fontColorPos = fullScreenClockModel.fontColorPos
        bgColorPos = fullScreenClockModel.bgColorPos
        orientation = fullScreenClockModel.orientation
        fontColor = fullScreenClockModel.fontColor
        // Covers saved models whose fontColor is empty, which is the case whenever a palette
        // colour was chosen, so that Color.parseColor never receives "".
        if (fontColor=="") fontColor = "#000000"

        // Clearing first keeps the lists from holding duplicate entries if this method runs more
        // than once.
        fontColorList.clear()
        fontColorList.addAll(ColorPalettes.getPaletteColors())
        bgColorList.clear()
        bgColorList.addAll(ColorPalettes.getGradientIds())
    }

    /**
     * Rebuilds the whole preview from the four fields, so it can be called after any single
     * change.
     */
    private fun updatePreview() {
        if (orientation == 1) {
            findViewById<TextView>(R.id.tv_vertical).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_1, 0, 0, 0)
            findViewById<TextView>(R.id.tv_horizontal).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
            findViewById<ClockViewHorizontal>(R.id.clock_view_horizontal).setVisibility(View.GONE)
            findViewById<ClockViewVertical>(R.id.clock_view_vertical).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.tv_vertical).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
            findViewById<TextView>(R.id.tv_horizontal).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_1, 0, 0, 0)
            findViewById<ClockViewHorizontal>(R.id.clock_view_horizontal).setVisibility(View.VISIBLE)
            findViewById<ClockViewVertical>(R.id.clock_view_vertical).setVisibility(View.GONE)
        }

        // The preview always uses a font size of 36 in the units QMUIDisplayHelper.dp2px converts
        // from, whatever size the full-screen clock uses.
        findViewById<ClockViewVertical>(R.id.clock_view_vertical).updateFontSize(QMUIDisplayHelper.dp2px(App.getContext(),36))
        findViewById<ClockViewHorizontal>(R.id.clock_view_horizontal).updateFontSize(QMUIDisplayHelper.dp2px(App.getContext(),36))

        // For example, fontColorPos 3 parses fontColorList[3], while fontColorPos 0 parses the
        // custom fontColor string.
        if (fontColorPos == 0) {
            findViewById<ClockViewVertical>(R.id.clock_view_vertical).updateFontColor(Color.parseColor(fontColor))
            findViewById<ClockViewHorizontal>(R.id.clock_view_horizontal).updateFontColor(Color.parseColor(fontColor))
        } else {
            findViewById<ClockViewVertical>(R.id.clock_view_vertical).updateFontColor(Color.parseColor(fontColorList[fontColorPos]))
            findViewById<ClockViewHorizontal>(R.id.clock_view_horizontal).updateFontColor(Color.parseColor(fontColorList[fontColorPos]))
        }

        // bgColorPos must be a valid index into bgColorList; a saved position beyond the list's
        // size would throw here.
        findViewById<ClockViewVertical>(R.id.clock_view_vertical).updateBgColor(bgColorList[bgColorPos])
        findViewById<ClockViewHorizontal>(R.id.clock_view_horizontal).updateBgColor(bgColorList[bgColorPos])
    }
}
