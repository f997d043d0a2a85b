/*
 * Lets the user set up a scrolling-text display: a preview TextView shows the typed text with the
 * chosen font colour, background colour and size, while a model object collects these choices
 * along with a speed. lazyInit first loads the saved model from SharedPreferences as JSON and
 * paints the preview. It then builds the two eight-column colour grids, whose item rendering reads
 * the model, and wires the text field, speed options, size slider and full-screen button. Every
 * control writes into the shared model and updates the preview at once. The full-screen button
 * only shows an interstitial ad; when the ad closes, the preview text is copied into the model,
 * the model is saved under the same key and the full-screen activity is started.
 */
package com.valledor.clock.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.gzuliyujiang.colorpicker.ColorGradientView
import com.github.gzuliyujiang.colorpicker.OnColorChangedListener
import com.google.gson.Gson
import com.lxj.xpopup.core.BasePopupView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.valledor.clock.R
import com.valledor.clock.ViewIds
import com.valledor.clock.activity.BarrageFullActivity
import com.valledor.clock.ads.BaseAdFragment
import com.valledor.clock.entity.BarrageModel
import com.valledor.clock.util.ColorPalettes
import com.valledor.clock.util.NoopSeekListener
import com.valledor.clock.util.TextWatcherAdapter
import com.valledor.clock.view.ColorSelectDialog
import com.lxj.xpopup.XPopup
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Every method here goes through requireView, which throws when no view is attached, so each may
 * run only while the fragment's view exists.
 */
class BarrageFragment : BaseAdFragment() {

    /**
     * Current settings, shared by all handlers and by both adapters' convert methods; it is
     * assigned only in loadBarrageModel, so reading it earlier throws, and it reaches storage only
     * in onAdClosed.
     */
    private lateinit var model: BarrageModel

    /**
     * Builds the background-colour grid: entry 0 opens a free colour picker, the other entries are
     * fixed swatches, and the one whose string equals model.bgColor is marked as selected.
     */
    private fun setupBgColorList() {
        val adapter: BaseQuickAdapter<String, BaseViewHolder> =
            object : BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.item_full_screen_font_color_select, ColorPalettes.getBgColors()
            ) {
                // Rebinds one cell; selection is decided by exact string equality with
                // model.bgColor, so a colour written in a different letter case or format than the
                // palette entry does not count as a match.
                override fun convert(helper: BaseViewHolder, item: String) {
                    //选项
                    if (helper.adapterPosition > 0) {
                        // Clears the picker icon that a recycled view may still carry from an
                        // earlier binding to entry 0.
                        helper.setImageResource(R.id.iv_color, 0)
                        val parseColor = Color.parseColor(item)
                        // mutate() gives this cell its own drawable state, so the stroke and fill
                        // set below do not leak into other cells that share the same background
                        // resource.
                        val d =
                            helper.getView<View>(R.id.iv_color).background.mutate() as GradientDrawable
                        d.setStroke(SizeUtils.dp2px(1f), parseColor)
                        d.cornerRadius = SizeUtils.dp2px(15f).toFloat()
                        if (model.bgColor == item) {
                            d.setColor(parseColor)
                            // setGone with false shows the tick; its icon is chosen by the
                            // swatch's lightness so that it stands out against the filled colour.
                            helper.setGone(R.id.iv_select, false)
                            helper.setImageResource(
                                R.id.iv_select,
                                if (ColorUtils.isLightColor(parseColor)) R.mipmap.ic_select_3 else R.mipmap.ic_select_4
                            )
                        } else {
                            // A transparent fill leaves only the outline on unselected
                            // swatches.
                            d.setColor(Color.TRANSPARENT)
                            // Hiding the tick here keeps a recycled cell from showing the previous
                            // cell's selection.
                            helper.setGone(R.id.iv_select, true)
                        }
                    } else {
                        //自定义颜色入口
                        helper.setImageResource(R.id.iv_color, R.mipmap.ic_full_screen_icon_3)
                        // The picker entry gets a tick only while the model still holds entry 0's
                        // own string, such as right after it is tapped; once the dialog reports a
                        // colour, the tick moves to whichever swatch string matches it, if any.
                        if (model.bgColor == item) {
                            helper.setGone(R.id.iv_select, false)
                            helper.setImageResource(R.id.iv_select, R.mipmap.ic_select_3)
                        } else {
                            helper.setGone(R.id.iv_select, true)
                        }
                    }
                }
            }
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped entry's string is stored before anything else, so for entry 0 the
                // model holds that entry's own string until the dialog reports a colour.
                model.bgColor = adapter.getItem(position) as String
                if (position == 0) {
                    //点击打开选择
                    val builder = XPopup.Builder(context)
                    builder.dismissOnTouchOutside(true)
                    // The dialog starts from black when the model holds an empty string; otherwise
                    // the stored string is passed on as the initial colour.
                    val dialog: BasePopupView = ColorSelectDialog(
                        activity, "背景颜色",
                        if (model.bgColor == "") "#000000" else model.bgColor,
                        object : OnColorChangedListener {
                            override fun onColorChanged(
                                selectView: ColorGradientView,
                                selectcolor: Int
                            ) {
                                // Each reported colour is converted to a string and stored, then
                                // the grid is rebound and the preview repainted, so the preview
                                // follows the picker live.
                                model.bgColor = ColorUtils.int2RgbString(selectcolor)
                                adapter.notifyDataSetChanged()
                                requireView().findViewById<TextView>(ViewIds.tv_barrage)
                                    .setBackgroundColor(Color.parseColor(model.bgColor))
                            }
                        }
                    )
                    builder.asCustom(dialog)
                    dialog.show()
                } else {
                    // notifyDataSetChanged rebinds every cell, so both the old and the new
                    // selection redraw their tick and fill.
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<TextView>(ViewIds.tv_barrage)
                        .setBackgroundColor(Color.parseColor(model.bgColor))
                }
            }
        })
        // Eight swatches per row.
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_bg_color).setLayoutManager(
            GridLayoutManager(
                context, 8
            )
        )
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_bg_color).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_bg_color).setAdapter(adapter)
    }

    /**
     * Mirrors setupBgColorList, but is bound to model.fontColor and the preview's text colour,
     * with white as the dialog's fallback start colour; its swatches also come from
     * ColorPalettes.getBgColors().
     */
    private fun setupFontColorList() {
        val adapter: BaseQuickAdapter<String, BaseViewHolder> =
            object : BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.item_full_screen_font_color_select, ColorPalettes.getBgColors()
            ) {
                override fun convert(helper: BaseViewHolder, item: String) {
                    //选项
                    if (helper.adapterPosition > 0) {
                        // Clears the picker icon left on a recycled view, as in the background
                        // grid.
                        helper.setImageResource(R.id.iv_color, 0)
                        val parseColor = Color.parseColor(item)
                        val d =
                            helper.getView<View>(R.id.iv_color).background.mutate() as GradientDrawable
                        d.setStroke(SizeUtils.dp2px(1f), parseColor)
                        d.cornerRadius = SizeUtils.dp2px(15f).toFloat()
                        if (model.fontColor == item) {
                            d.setColor(parseColor)
                            helper.setGone(R.id.iv_select, false)
                            helper.setImageResource(
                                R.id.iv_select,
                                if (ColorUtils.isLightColor(parseColor)) R.mipmap.ic_select_3 else R.mipmap.ic_select_4
                            )
                        } else {
                            d.setColor(Color.TRANSPARENT)
                            helper.setGone(R.id.iv_select, true)
                        }
                    } else {
                        //自定义颜色入口
                        helper.setImageResource(R.id.iv_color, R.mipmap.ic_full_screen_icon_3)
                        if (model.fontColor == item) {
                            helper.setGone(R.id.iv_select, false)
                            helper.setImageResource(R.id.iv_select, R.mipmap.ic_select_3)
                        } else {
                            helper.setGone(R.id.iv_select, true)
                        }
                    }
                }
            }
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Stored first, as in the background grid, so a tap on entry 0 marks the picker
                // entry until a colour is picked.
                model.fontColor = adapter.getItem(position) as String
                if (position == 0) {
                    //点击打开选择
                    val builder = XPopup.Builder(context)
                    builder.dismissOnTouchOutside(true)
                    val dialog: BasePopupView = ColorSelectDialog(
                        activity, "字体颜色",
                        if (model.fontColor == "") "#ffffff" else model.fontColor,
                        object : OnColorChangedListener {
                            override fun onColorChanged(
                                selectView: ColorGradientView,
                                selectcolor: Int
                            ) {
                                model.fontColor = ColorUtils.int2RgbString(selectcolor)
                                adapter.notifyDataSetChanged()
                                requireView().findViewById<TextView>(ViewIds.tv_barrage)
                                    .setTextColor(Color.parseColor(model.fontColor))
                            }
                        }
                    )
                    builder.asCustom(dialog)
                    dialog.show()
                } else {
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<TextView>(ViewIds.tv_barrage)
                        .setTextColor(Color.parseColor(model.fontColor))
                }
            }
        })
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_font_color)
            .setLayoutManager(GridLayoutManager(context, 8))
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_font_color).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_font_color).setAdapter(adapter)
    }

    /**
     * Restores saved settings and paints the preview and the speed marks; it must run before
     * either colour grid is built, because their convert methods read model.
     */
    private fun loadBarrageModel() {
        // Reads the JSON that onAdClosed writes under the same "barrage" key.
        val json = SPUtils.getInstance().getString("barrage")
        // An empty stored string gives a fresh BarrageModel; otherwise Gson fills one from the
        // JSON.
        model = if (json == "") {
            BarrageModel()
        } else {
            Gson().fromJson(json, BarrageModel::class.java)
        }
        // Empty colours fall back to white text on a black background, so the parseColor calls
        // below receive a colour string in that case.
        if (model.fontColor == "") {
            model.fontColor = "#ffffff"
        }
        if (model.bgColor == "") {
            model.bgColor = "#000000"
        }
        requireView().findViewById<TextView>(ViewIds.tv_barrage)
            .setTextColor(Color.parseColor(model.fontColor))
        requireView().findViewById<TextView>(ViewIds.tv_barrage)
            .setBackgroundColor(Color.parseColor(model.bgColor))
        // Speed -1 marks slow, 0 marks normal, and any other value marks fast; for example 1,
        // which the fast option stores, and 5 both select fast.
        when (model.speed) {
            -1 -> {
                requireView().findViewById<TextView>(ViewIds.tv_speed_slow)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_1, 0, 0, 0)
                requireView().findViewById<TextView>(ViewIds.tv_speed_normal)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
                requireView().findViewById<TextView>(ViewIds.tv_speed_fast)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
            }
            0 -> {
                requireView().findViewById<TextView>(ViewIds.tv_speed_slow)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
                requireView().findViewById<TextView>(ViewIds.tv_speed_normal)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_1, 0, 0, 0)
                requireView().findViewById<TextView>(ViewIds.tv_speed_fast)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
            }
            else -> {
                requireView().findViewById<TextView>(ViewIds.tv_speed_slow)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
                requireView().findViewById<TextView>(ViewIds.tv_speed_normal)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
                requireView().findViewById<TextView>(ViewIds.tv_speed_fast)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_1, 0, 0, 0)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_barrage
    }

    /**
     * Wires the screen; loadBarrageModel runs first because the colour grids' convert methods and
     * every handler below read model.
     */
    override fun lazyInit() {
        requireView().findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("弹幕")

        loadBarrageModel()

        setupFontColorList()

        setupBgColorList()

        // Copies each edit into the preview only; model.text is filled from the preview in
        // onAdClosed, not here.
        requireView().findViewById<EditText>(ViewIds.et_barrage)
            .addTextChangedListener(object : TextWatcherAdapter() {
                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<TextView>(ViewIds.tv_barrage).text = s
                }
            })

        // Each speed option stores its value (-1, 0 or 1), puts the ic_select_1 mark on itself and
        // ic_select_2 on the other two, matching the marks loadBarrageModel draws for the same
        // value.
        requireView().findViewById<TextView>(ViewIds.tv_speed_slow).setOnClickListener {
            model.speed = -1
            requireView().findViewById<TextView>(ViewIds.tv_speed_slow)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_1, 0, 0, 0)
            requireView().findViewById<TextView>(ViewIds.tv_speed_normal)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
            requireView().findViewById<TextView>(ViewIds.tv_speed_fast)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
        }
        requireView().findViewById<TextView>(ViewIds.tv_speed_normal).setOnClickListener {
            model.speed = 0
            requireView().findViewById<TextView>(ViewIds.tv_speed_slow)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
            requireView().findViewById<TextView>(ViewIds.tv_speed_normal)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_1, 0, 0, 0)
            requireView().findViewById<TextView>(ViewIds.tv_speed_fast)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
        }
        requireView().findViewById<TextView>(ViewIds.tv_speed_fast).setOnClickListener {
            model.speed = 1
            requireView().findViewById<TextView>(ViewIds.tv_speed_slow)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
            requireView().findViewById<TextView>(ViewIds.tv_speed_normal)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_2, 0, 0, 0)
            requireView().findViewById<TextView>(ViewIds.tv_speed_fast)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_select_1, 0, 0, 0)
        }

        // The progress is used directly as the preview size in sp, since the textSize setter calls
        // setTextSize(float). Progress 30 gives 30sp on the preview and 30f in model.fontSize;
        // nothing is written until the bar moves.
        requireView().findViewById<SeekBar>(ViewIds.seek_bar_font_size)
            .setOnSeekBarChangeListener(object : NoopSeekListener() {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    model.fontSize = progress.toFloat()
                    requireView().findViewById<TextView>(ViewIds.tv_barrage).textSize = progress.toFloat()
                }
            })

        // Only the ad is shown here; the full-screen activity is opened from onAdClosed.
        requireView().findViewById<ImageButton>(ViewIds.ib_full_screen).setOnClickListener {
            showInterstitialAd()
        }
    }

    /**
     * After the ad closes, the save and the launch are posted to the top bar's message queue, so
     * they run after the current callback returns.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        requireView().findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            // The preview's text, which mirrors the edit field, becomes model.text just before
            // saving.
            model.text = requireView().findViewById<TextView>(ViewIds.tv_barrage).text.toString()
            // Saved under the key that loadBarrageModel reads, so the next visit restores these
            // settings.
            SPUtils.getInstance().put("barrage", Gson().toJson(model))
            // No extras are passed; the intent carries only the target activity class.
            AnkoInternals.internalStartActivity(requireActivity(), BarrageFullActivity::class.java, emptyArray())
        }
    }

}
