/*
 * Tracks software updates for an organization's readers and reports progress to registered
 * listeners. getUpdates skips the reader stream's first emission and announces each later reader
 * list through onUpdatesStarted. It then fetches a software update for each reader and turns every
 * outcome into an UpdateDownloadedComplete, which reaches listeners through onUpdateFinished. The
 * listener list is shared across calls, so each listener hears every call's events until its own
 * subscription ends.
 */
package com.nortafen.sdk.commercial

import com.nortafen.sdk.commercial.data.organization.OrganizationSyncedDataSource
import com.nortafen.sdk.commercial.data.organization.SoftwareUpdateSyncedDataSource
import com.nortafen.sdk.commercial.data.reader.ReaderSyncedDataSource
import com.nortafen.sdk.commercial.network.admin.values.GetSoftwareUpdateResponse
import com.nortafen.sdk.commercial.network.admin.values.Organization
import com.nortafen.sdk.commercial.values.ReaderValue
import com.nortafen.sdk.common.Pair
import com.nortafen.sdk.common.sync.DataEvent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OrganizationService @Inject constructor(
    private val organizationSyncedDataSource: OrganizationSyncedDataSource,
    private val readerSyncedDataSource: ReaderSyncedDataSource,
    private val softwareUpdateSyncedDataSource: SoftwareUpdateSyncedDataSource
) {

    /**
     * Listeners are added before a subscription starts and removed when that subscription errors
     * or completes. Adding the same listener twice gives two callbacks per event, and each removal
     * drops only one entry.
     */
    private val updateStatusListeners = ArrayList<UpdateStatusListener>()

    /**
     * Fetch errors are wrapped with the reader id as a string, so the error path can still tell
     * which reader failed.
     */
    private fun getSoftwareUpdateResponseSingle(reader: ReaderValue): Single<Pair<GetSoftwareUpdateResponse, UUID>> {
        return softwareUpdateSyncedDataSource.getSoftwareUpdate(reader.id.toString())
            .onErrorResumeNext { error: Throwable ->
                Single.error(
                    UpdateDownloadException(error, reader.id.toString())
                )
            }
            .map { getSoftwareUpdateResponse -> Pair.create(getSoftwareUpdateResponse, reader.id) }
    }

    /**
     * Only an UpdateDownloadException becomes a result, with its id parsed back to a UUID and code
     * 1. Any other error is rethrown wrapped, so it still reaches the subscriber as an error.
     */
    private fun mapErrorToUpdateDownloadComplete(throwable: Throwable): UpdateDownloadedComplete {
        if (throwable is UpdateDownloadException) {
            return UpdateDownloadedComplete(UUID.fromString(throwable.id), 1)
        }
        throw Exception(throwable)
    }

    private fun notifyListeners(updateDownloadedComplete: UpdateDownloadedComplete) {
        for (updateStatusListener in updateStatusListeners) {
            updateStatusListener.onUpdateFinished(updateDownloadedComplete.uuid)
        }
    }

    /**
     * Every listener gets the same id list, one call for each reader-list emission.
     */
    private fun notifyListeners(readers: List<ReaderValue>) {
        for (updateStatusListener in updateStatusListeners) {
            updateStatusListener.onUpdatesStarted(readers.map { it.id })
        }
    }

    fun addStatusUpdateListener(updateStatusListener: UpdateStatusListener) {
        updateStatusListeners.add(updateStatusListener)
    }

    val organizations: Observable<DataEvent<List<Organization>>>
        get() = organizationSyncedDataSource.organizations

    /**
     * The listener is registered before subscribing, so it also receives this call's first
     * onUpdatesStarted.
     */
    fun getUpdates(organization: Organization, updateStatusListener: UpdateStatusListener) {
        addStatusUpdateListener(updateStatusListener)

        readerSyncedDataSource.getReaders(organization)
            .skip(1) // Ignore the first emission
            .flatMap { dataEvent ->
                val readers = dataEvent.data!!
                // Listeners hear about the list before any of its fetches start.
                notifyListeners(readers)
                Observable.fromIterable(readers)
            }
            .flatMapSingle { reader ->
                getSoftwareUpdateResponseSingle(reader)
                    .map { UpdateDownloadedComplete(it.second, 0) }
                    .onErrorReturn { mapErrorToUpdateDownloadComplete(it) }
            }
            .onErrorReturn { mapErrorToUpdateDownloadComplete(it) }
            .subscribe(
                Consumer { this.notifyListeners(it) },
                Consumer { removeStatusUpdateListener(updateStatusListener) },
                Action { removeStatusUpdateListener(updateStatusListener) })
    }

    fun removeStatusUpdateListener(updateStatusListener: UpdateStatusListener) {
        updateStatusListeners.remove(updateStatusListener)
    }

    class UpdateDownloadException(thr: Throwable, val id: String) : Throwable(thr)

    /**
     * A resultCode of 0 means the fetch succeeded and 1 means it failed, but listeners receive
     * only the uuid.
     */
    class UpdateDownloadedComplete(val uuid: UUID, val resultCode: Int) {
        override fun toString(): String {
            return "UpdateDownloadedComplete{" +
                    "uuid=" + uuid +
                    ", resultCode=" + resultCode +
                    '}'
        }
    }

    /**
     * onUpdatesStarted gets a whole reader list, and onUpdateFinished gets one reader id per
     * fetch, whether it succeeded or failed.
     */
    interface UpdateStatusListener {

        fun onUpdatesStarted(readers: List<UUID>)

        fun onUpdateFinished(readerId: UUID)
    }
}
