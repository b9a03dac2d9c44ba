package ro.pellavio.casamea.upload.viewmodel

/**
 * Upload screens are filled through their shared base view model.
 */
typealias UploadViewModel = ro.pellavio.casamea.viewmodel2.BaseUploadViewModel
