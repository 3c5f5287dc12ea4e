/*
 * Runs a key refresh as an Android scheduled job. createTask builds a new KeyUpdateTask for each
 * JobParameters, and the task's doInBackground asks the key service from ResidentialComponents to
 * update keys. Gateway-timeout, API and forbidden exceptions are logged at info level and
 * swallowed, so the task returns false whether or not the update succeeded. Any other exception
 * propagates out of doInBackground.
 */
package com.nortafen.sdk.residential.key.network;

import android.app.job.JobParameters;

import com.nortafen.sdk.common.AbstractUniKeyJobService;
import com.nortafen.sdk.common.AbstractUniKeyJobServiceTask;
import com.nortafen.sdk.residential.ResidentialComponents;
import com.nortafen.sdk.residential.errors.ApiException;
import com.nortafen.sdk.residential.errors.ForbiddenException;
import com.nortafen.sdk.residential.errors.GatewayTimeoutException;
import com.nortafen.sdk.support.logging.Unilog;

public class KeyUpdateJobService extends AbstractUniKeyJobService<KeyUpdateJobService.KeyUpdateTask> {

	@Override
	protected KeyUpdateTask createTask(JobParameters jobParameters) {
		return new KeyUpdateTask(this, jobParameters);
	}

	static class KeyUpdateTask extends AbstractUniKeyJobServiceTask {

		private KeyUpdateTask(AbstractUniKeyJobService jobService, JobParameters jobParameters) {
			super(jobService, jobParameters);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				ResidentialComponents.getKeyService().updateKeys();
			} catch (GatewayTimeoutException | ApiException | ForbiddenException ignored) {
				Unilog.i("Ignored", ignored);
			}

			return false;
		}

	}

}
