package ro.pellavio.casamea.core.viewmodel

import ro.pellavio.casamea.views.scan.PreviewPageActivity
import ro.pellavio.casamea.views.scan.ScanActivity
import ro.pellavio.casamea.views.scan.ScanGalleryActivity

/*
 * The intent-key names the scan view models read; each only returns the screen's own key.
 */

fun PreviewPageActivity.Companion.filePathExtra() = PAGE_PATH

fun PreviewPageActivity.Companion.newPathExtra() = NEW_PAGE_PATH

fun PreviewPageActivity.Companion.pageNumberExtra() = PAGE_NUMBER

fun PreviewPageActivity.Companion.documentNameExtra() = DOC_NAME

fun ScanGalleryActivity.Companion.pagesExtra() = PAGES

fun ScanGalleryActivity.Companion.documentExtra() = DOCUMENT

fun ScanActivity.Companion.retakeExtra() = retakePageKey

fun ScanActivity.Companion.documentExtra() = documentKey

/*
 * The scan screen reads these streams as properties; each returns the getter of the same name.
 */

val ScanViewModel.titleLiveData
    get() = getTitleLiveData()

val ScanViewModel.goToGalleryLiveData
    get() = getGoToGalleryLiveData()

val ScanViewModel.retakePhotoLiveData
    get() = getRetakePhotoLiveData()

val ScanViewModel.newPhotoLiveData
    get() = getNewPhotoLiveData()

val ScanViewModel.thumbnailLiveData
    get() = getThumbnailLiveData()

val ScanViewModel.isPagesEmpty: Boolean
    get() = isPagesEmpty()
