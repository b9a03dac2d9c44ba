package ro.pellavio.casamea.views.document

import ro.pellavio.casamea.adapters.CollaboratorsListAdapter
import ro.pellavio.casamea.bootstrap.BundleWrapper
import ro.pellavio.casamea.bootstrap.IntentExtrasProvider
import ro.pellavio.casamea.bootstrap.PermissionHelperFactory
import ro.pellavio.casamea.di.AppComponent
import ro.pellavio.casamea.models.CurrentFile
import ro.pellavio.casamea.models.Document
import ro.pellavio.casamea.viewmodel.CollaboratorsViewModel
import ro.pellavio.casamea.viewmodel.DocumentViewModel
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel

/*
 * Names the document screens call. Each one only forwards to the member that does the work under
 * another name.
 */

/**
 * The argument names the screens pass; the component names them permBind and paramsModule.
 */
internal fun AppComponent.createScanSubcomponent(permissionHelperFactory: PermissionHelperFactory,
                                                 intentExtras: IntentExtrasProvider) =
    createScanSubcomponent(permBind = permissionHelperFactory, paramsModule = intentExtras)

internal fun AppComponent.addModule(permissionHelperFactory: PermissionHelperFactory) =
    createPermissionComponent(permissionHelperFactory)

internal fun AppComponent.addModules(permissionHelperFactory: PermissionHelperFactory, intentExtras: IntentExtrasProvider) =
    createScanSubcomponent(permissionHelperFactory, intentExtras)

internal fun <T> BundleWrapper.get(name: String): T = getExtra(name)

// Intent keys of the document screens.
internal fun BaseDocumentViewModel.Companion.documentKey() = DOCUMENT

internal fun BaseDocumentViewModel.Companion.getDocumentKey() = DOCUMENT

internal fun BaseDocumentViewModel.Companion.loanIdKey() = LOAN_ID

/**
 * The document id a notification sends when it carries no document.
 */
internal fun BaseDocumentViewModel.Companion.loanIdFallbackKey() = DOCUMENT_ID

internal fun BaseDocumentViewModel.Companion.getCurrentFileKey() = UNKNOWN_FILE

/**
 * fetchFile takes the action whose result goes to downloadTemp, which the preview shows.
 */
internal fun BaseDocumentViewModel.Companion.getFileKey() = ACTION_PREVIEW

internal fun BaseDocumentViewModel.document() = document

internal fun BaseDocumentViewModel.documentName() = documentName

internal fun BaseDocumentViewModel.getDocName() = docName

internal fun BaseDocumentViewModel.setDocName(name: String) {
    docName = name
}

internal fun BaseDocumentViewModel.setDocUrl(url: String) {
    docUrl = url
}

internal fun BaseDocumentViewModel.setDocument(document: Document?) {
    this.document = document
}

internal fun BaseDocumentViewModel.setCurrentFile(file: CurrentFile?) {
    unknownFile = file
}

internal fun BaseDocumentViewModel.getDownloadTemp() = downloadTemp

/**
 * Set once the loaded document is stored in the view model.
 */
internal val BaseDocumentViewModel.documentLiveData get() = fetchedDocument

/**
 * Set once the document is deleted; the screen then finishes with the result intent.
 */
internal val BaseDocumentViewModel.resultLiveData get() = deleteFileData

internal fun DocumentViewModel.hasCollaborators() = hasCollaborators

internal fun DocumentViewModel.canUpload() = canUpload

internal fun DocumentViewModel.setFinal(isFinal: Boolean) {
    this.isFinal = isFinal
}

internal fun DocumentViewModel.getDocumentTypeDescription() = documentTypeDescription

internal fun CollaboratorsViewModel.setDocCode(code: String) {
    docCode = code
}

internal fun CollaboratorsListAdapter.setListener(listener: CollaboratorsListAdapter.CollaboratorsListener) {
    this.listener = listener
}
