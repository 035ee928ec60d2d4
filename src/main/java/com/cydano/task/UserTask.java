/*
 * Puts a gate in front of AsyncTask.execute: ReadyAndexecute runs the task only if the subclass's
 * beforeExecute returns true, and otherwise returns null without executing.
 */
package com.cydano.task;

import android.os.AsyncTask;

public abstract class UserTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public final UserTask<Params, Progress, Result> ReadyAndexecute(Params... params) {
		if (beforeExecute()) {
			return (UserTask<Params, Progress, Result>) execute(params);
		} else {
			return null;
		}
	}

	protected abstract boolean beforeExecute();

}
