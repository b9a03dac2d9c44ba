package ro.pellavio.casamea.viewmodel

import ro.pellavio.casamea.adapters.CollaboratorsListAdapter
import ro.pellavio.casamea.adapters.FilesAdapter
import ro.pellavio.casamea.adapters.HistoryAdapter
import ro.pellavio.casamea.adapters.LoansListAdapter
import ro.pellavio.casamea.models.DocumentStatus
import ro.pellavio.casamea.models.Loan
import ro.pellavio.casamea.models.PropertyDetails
import ro.pellavio.casamea.models.StageState
import ro.pellavio.casamea.models.User
import ro.pellavio.casamea.models.UserName
import ro.pellavio.casamea.viewmodel2.BaseDocumentViewModel
import ro.pellavio.casamea.viewmodel2.BaseViewModel

/*
 * The names the view models of this package use for existing members. Each one only forwards to
 * the member it names; where the name differs from what the call does, the comment says so.
 */

// region adapter view types

val FilesAdapter.Companion.typeHeader: Int
    get() = getTypeHeader()

val FilesAdapter.Companion.typeProgress: Int
    get() = getTypeStageProgress()

val FilesAdapter.Companion.typeEmptyToDo: Int
    get() = getTypeEmptyToDo()

val FilesAdapter.Companion.typeSection: Int
    get() = getTypeSection()

val FilesAdapter.Companion.typeDocument: Int
    get() = getTypeDocument()

/**
 * The row that opens the unknown-type files already uploaded.
 */
val FilesAdapter.Companion.typeFilesHeader: Int
    get() = getTypeUnknownDocsExisting()

/**
 * The closing row of the list: the upload button for unknown-type documents.
 */
val FilesAdapter.Companion.typeSpacer: Int
    get() = getTypeUnknownDocsUpload()

fun FilesAdapter.Companion.typeHeader() = getTypeHeader()

fun FilesAdapter.Companion.typeStageLabel() = getTypeStageLabel()

fun FilesAdapter.Companion.typeSection() = getTypeSection()

fun FilesAdapter.Companion.typeDocument() = getTypeDocument()

val CollaboratorsListAdapter.Companion.headerViewType: Int
    get() = sectionType

/**
 * Document collaborators are UserProfile rows, which the access-to-doc binder shows.
 */
val CollaboratorsListAdapter.Companion.collaboratorViewType: Int
    get() = accessToDocType

/**
 * The closing "what can collaborators do" row.
 */
val CollaboratorsListAdapter.Companion.accessToDocViewType: Int
    get() = aboutCollabType

fun LoansListAdapter.Companion.typeInvitesHeader() = TYPE_SECTION_INVITE

fun LoansListAdapter.Companion.typeInvitesList() = TYPE_INVITE

fun LoansListAdapter.Companion.typeNoInvites() = TYPE_INVITE_EMPTY

fun LoansListAdapter.Companion.typeActiveHeader() = TYPE_SECTION_LOANS

fun LoansListAdapter.Companion.typeSeparator() = TYPE_LOANS_ARCHIVE

fun LoansListAdapter.Companion.typeEmptyLoans() = TYPE_LOAN_EMPTY

fun LoansListAdapter.Companion.typeLoan() = TYPE_LOAN

val HistoryAdapter.Companion.HISTORY_HEADER_TYPE: Int
    get() = TYPE_HEADER

val HistoryAdapter.Companion.HISTORY_ENTRY_TYPE: Int
    get() = TYPE_HISTORY

val HistoryAdapter.Companion.HISTORY_FOOTER_TYPE: Int
    get() = TYPE_FOOTER

val HistoryAdapter.Companion.HISTORY_EMPTY_TYPE: Int
    get() = TYPE_EMPTY_STATE

// endregion
