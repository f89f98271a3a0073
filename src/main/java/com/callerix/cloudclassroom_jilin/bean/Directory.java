package com.callerix.cloudclassroom_jilin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One group of a directory list: a chapter and its sections (mScorm/mScorms), or a
 * micro-reading item and the items below it (mMiniRead/mMiniReads).
 */
public class Directory implements Serializable {
	private Scorm mScorm;
	private List<Scorm> mScorms;
	private MiniRead mMiniRead;
	private List<MiniRead> mMiniReads;

	public Scorm getmScorm() {
		return mScorm;
	}

	public void setmScorm(Scorm mScorm) {
		this.mScorm = mScorm;
	}

	public List<Scorm> getmScorms() {
		return mScorms;
	}

	public void setmScorms(List<Scorm> mScorms) {
		this.mScorms = mScorms;
	}

	public MiniRead getmMiniRead() {
		return mMiniRead;
	}

	public void setmMiniRead(MiniRead mMiniRead) {
		this.mMiniRead = mMiniRead;
	}

	public List<MiniRead> getmMiniReads() {
		return mMiniReads;
	}

	public void setmMiniReads(List<MiniRead> mMiniReads) {
		this.mMiniReads = mMiniReads;
	}
}
