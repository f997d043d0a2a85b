/*
 * Lets the user pick images, videos or audio files from local storage and hands the selection back
 * to the caller. init reads a PickerMediaParameter from the "PickerMediaOptions" extra and any
 * preselected items from "PickerMedia". It builds a four-column grid adapter capped at the
 * parameter's max and asks XXPermissions for all-files storage access. Once access is granted,
 * loadMedia picks a MediaScanner scan by type; each scan callback swaps the adapter data, and
 * refreshContent chooses between the list and the empty view. confirmSelection checks the
 * selection against the minimum and finishes with the chosen items as the result.
 */
package com.valledor.clock.activity

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.valledor.clock.R
import com.valledor.clock.ViewIds
import com.valledor.clock.ads.BaseAdActivity
import com.valledor.clock.adapter.PickerMediaAdapter
import com.valledor.clock.entity.MediaModel
import com.valledor.clock.entity.PickerMediaParameter
import com.valledor.clock.util.MediaScanner
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

    class PickerMediaActivity : BaseAdActivity() {
        /**
         * Set in init from the intent or a default instance; its type, min and max drive the scan,
         * the wording and the selection limits.
         */
        private lateinit var pickerMediaParameter: PickerMediaParameter
        /**
         * The noun for the media type, reused in the top bar title and in every tip and
         * empty-state message.
         */
        private lateinit var title: String
        private var viewCache: HashMap<Int, View?>? = null
        private lateinit var adapter: PickerMediaAdapter
        /**
         * Called after each scan. With items, it hides the empty view and shows the list; with
         * none, it shows a static message with no spinner and no button.
         */
        private fun refreshContent() {
            if (adapter.getItemCount() > 0) {
                findViewCached<QMUIEmptyView?>(ViewIds.EMPTY_VIEW)!!.hide()
                findViewCached<RecyclerView?>(ViewIds.RECYCLER_PICKER_MEDIA)!!.setVisibility(View.VISIBLE)
            } else {
                findViewCached<QMUIEmptyView?>(ViewIds.EMPTY_VIEW)!!.show(false, "暂无${title}", null, null, null)
            }
        }

        /**
         * Each scan callback replaces the adapter's data and then refreshes the visible state; the
         * image and video loaders follow the same pattern.
         */
        private fun loadAudios() {
            MediaScanner.scanAudio(this, object : MediaScanner.OnScanFinishListener {
                override fun onScanned(mediaList: ArrayList<MediaModel>) {
                    adapter.setNewInstance(mediaList)
                    refreshContent()
                }
            })
        }

        // Type 1 is images, type 2 is videos, anything else is audio
        private fun loadMedia() {
            when (pickerMediaParameter.type) {
                PickerMediaParameter.TYPE_PICTURE -> loadImages()
                PickerMediaParameter.TYPE_VIDEO -> loadVideos()
                else -> loadAudios()
            }
        }

        private fun loadImages() {
            MediaScanner.scanImages(this, object : MediaScanner.OnScanFinishListener {
                override fun onScanned(mediaList: ArrayList<MediaModel>) {
                    adapter.setNewInstance(mediaList)
                    refreshContent()
                }
            })
        }

        private fun loadVideos() {
            MediaScanner.scanVideos(this, object : MediaScanner.OnScanFinishListener {
                override fun onScanned(mediaList: ArrayList<MediaModel>) {
                    adapter.setNewInstance(mediaList)
                    refreshContent()
                }
            })
        }

        private fun confirmSelection() {
            // An empty selection gets its own prompt before the minimum check; for images it reads
            // 请选择图片.
            if (adapter.getSelectedItems().isEmpty()) {
                showFailTip(findViewCached<QMUITopBarLayout?>(ViewIds.TOP_BAR) as View, "请选择$title")
                return
            }
            val selectCount = adapter.getSelectedItems().size
            // Only the minimum is checked here; the maximum is enforced by the adapter, which
            // reports it through the limit listener. Example: with min 3 and 2 pictures selected,
            // the tip reads 最少3张图片.
            if (selectCount < pickerMediaParameter.min) {
                // 张 counts pictures; every other type uses 个.
                val unit = if (pickerMediaParameter.type == PickerMediaParameter.TYPE_PICTURE) "张" else "个"
                showFailTip(findViewCached<QMUITopBarLayout?>(ViewIds.TOP_BAR) as View, "最少" + pickerMediaParameter.min + unit + title)
                return
            }
            val intent = Intent()
            // The result goes back under the same key that carried the options in, with result
            // code PickerMediaParameter.RESULT_OK (1000).
            intent.putExtra("PickerMediaOptions", adapter.getSelectedItems())
            setResult(PickerMediaParameter.RESULT_OK, intent)
            finish()
        }

        private fun showPermissionDenied() {
            // The 去授权 button opens the system permission page for all-files storage access.
            findViewCached<QMUIEmptyView?>(ViewIds.EMPTY_VIEW)!!.show(false, "未授予访问存储权限，无法访问本地$title！", "", "去授权", object : View.OnClickListener {
                override fun onClick(view: View) {
                    XXPermissions.startPermissionActivity(this@PickerMediaActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                }
            })
        }

        protected override fun getLayoutId(): Int {
            return R.layout.activity_picker_media
        }

        // Back from the system settings: load the media if storage access has been granted meanwhile
        override fun onSystemPermissionBack() {
            super.onSystemPermissionBack()
            // If access is still missing, nothing changes and the denied message stays.
            if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                // Passing true shows the loading indicator until the scan's refreshContent
                // replaces this state.
                findViewCached<QMUIEmptyView?>(ViewIds.EMPTY_VIEW)!!.show(true, "正在加载...", null, null, null)
                loadMedia()
            }
        }

        // Looks views up by id once and keeps them for later calls
        fun <T : View?> findViewCached(viewId: Int): T? {
            if (viewCache == null) {
                viewCache = HashMap()
            }
            var view: View?
            if ((viewCache!!.get(viewId).also { view = it }) == null) {
                view = findViewById<View?>(viewId)
                viewCache!!.put(viewId, view)
            }
            // The cast is unchecked, so a wrong type argument surfaces as a ClassCastException
            // where the caller uses the result.
            return view as T?
        }

        protected override fun init() {
            // The back button finishes without calling setResult, so the caller receives the
            // default canceled result.
            findViewCached<QMUITopBarLayout?>(ViewIds.TOP_BAR)!!.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    finish()
                }
            })
            // 确定 runs confirmSelection, the only path that sets a result.
            findViewCached<QMUITopBarLayout?>(ViewIds.TOP_BAR)!!.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    confirmSelection()
                }
            })
            val options: PickerMediaParameter? = getIntent().getParcelableExtra("PickerMediaOptions")
            // A missing extra falls back to a default PickerMediaParameter.
            pickerMediaParameter = options ?: PickerMediaParameter()
            // Uses the same type mapping as loadMedia, so the wording matches the scan that is
            // run.
            title = when (pickerMediaParameter.type) {
                PickerMediaParameter.TYPE_PICTURE -> "图片"
                PickerMediaParameter.TYPE_VIDEO -> "视频"
                else -> "音频"
            }
            findViewCached<QMUITopBarLayout?>(ViewIds.TOP_BAR)!!.setTitle("选择$title")
            val selectedMedia: ArrayList<MediaModel>? = getIntent().getParcelableArrayListExtra<MediaModel>("PickerMedia")
            // Preselected items are passed only when the list is non-empty; otherwise the
            // two-argument constructor is used.
            if (selectedMedia != null && !selectedMedia.isEmpty()) {
                adapter = PickerMediaAdapter(ArrayList<MediaModel>(), pickerMediaParameter.max, selectedMedia)
            } else {
                adapter = PickerMediaAdapter(ArrayList<MediaModel>(), pickerMediaParameter.max)
            }
            // Shown when the adapter reports that max has been reached; for example, max 9 for
            // videos gives 最多9个视频.
            adapter.setLimitListener(object : PickerMediaAdapter.OnSelectLimitListener {
                override fun onLimitReached() {
                    val unit = if (pickerMediaParameter.type == PickerMediaParameter.TYPE_PICTURE) "张" else "个"
                    showFailTip(findViewCached<QMUITopBarLayout?>(ViewIds.TOP_BAR) as View?, "最多" + pickerMediaParameter.max + unit + title)
                }
            }
            )
            // Four-column grid. Change animations are turned off after the adapter is set, so
            // toggling a selection rebinds the item without a cross-fade flicker.
            findViewCached<RecyclerView?>(ViewIds.RECYCLER_PICKER_MEDIA)!!.setLayoutManager(GridLayoutManager(this, 4))
            findViewCached<RecyclerView?>(ViewIds.RECYCLER_PICKER_MEDIA)!!.setAdapter(adapter)
            (findViewCached<RecyclerView?>(ViewIds.RECYCLER_PICKER_MEDIA)!!.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
            val permissionRequest = XXPermissions.with(this)
            permissionRequest.permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            permissionRequest.request(object : OnPermissionCallback {
                override fun onGranted(grantedList: MutableList<String?>?, all: Boolean) {
                    // A partial grant counts as a denial; the scan starts only when every
                    // requested permission is granted.
                    if (all) {
                        loadMedia()
                    } else {
                        showPermissionDenied()
                    }
                }

                // Temporary and permanent denial both show the same empty state with the 去授权
                // button.
                override fun onDenied(deniedList: MutableList<String?>?, never: Boolean) {
                    showPermissionDenied()
                }
            })
            // The ads load into the CONTAINER layout whatever the permission outcome, since this
            // call sits outside the permission callbacks.
            showBannerAndInterstitial(findViewCached<FrameLayout?>(ViewIds.CONTAINER)!!)
        }
    }
