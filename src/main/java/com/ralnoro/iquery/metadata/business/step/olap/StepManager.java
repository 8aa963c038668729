package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class StepManager {
	/**
	 * Passed to the logger as the source of step errors.
	 */
	private static final String packageName = "com.ralnoro.iquery.metadata.business.step";

	/**
	 * Adds a step to the end of the list
	 * 
	 * @param st
	 * @param steps
	 */
	public static void addStep(StepInterface st, List steps) {
		Utils.ensureNonNullArgument(st);
		Utils.ensureNonNullArgument(steps);
		steps.add(st);
	}

	/**
	 * Returns the specified step
	 * 
	 * @param where
	 *            -1 means front, -999 means back, otherwise the index
	 * @param steps
	 * @return the step, or null if where is past the end
	 */
	public static StepInterface getStep(int where, List steps) {

		int size = steps.size();
		if (size > 0) {
			// size becomes the last valid index, except for an empty list where it stays 0 and
			// index 0 passes the bound check.
			size--;
		}
		// bounds check
		if (where > size) {
			String msg = IQMetadataResourceBundle.getStringResource(
					"StepsInvalidStep.txt");
			Logger.error(msg, packageName);
			return null;
		}

		StepInterface retval = null;
		if (where == -1) {
			retval = (StepInterface) (steps.get(0));
		} else if (where == -999) {
			retval = (StepInterface) (steps.get(size));
		} else {
			retval = (StepInterface) (steps.get(where));
		}
		return retval;
	}

	/**
	 * @return a copy of all the steps
	 */
	public static List getSteps(List steps) {
		// A shallow copy: the list can be changed without affecting the source, but the steps
		// themselves are shared.
		List newSteps = new ArrayList(steps);
		return newSteps;
	}

	/**
	 * Clears steps then add them back
	 * 
	 * @param steps
	 *            can be null
	 * @param dest
	 *            must not be null
	 */
	public static void setSteps(List steps, List dest) {
		// steps is normalized before dest is checked, and dest is cleared only after both checks
		// pass.
		List goodInputList = Utils.getGoodInputList(steps);
		Utils.ensureNonNullArgument(dest);
		dest.clear();
		dest.addAll(goodInputList);
	}

	/**
	 * Removes the specified step
	 * 
	 * @param where
	 *            -1 means front, -999 means back, otherwise the index
	 * @param steps
	 */
	public static void removeStep(int where, List steps) {

		int size = steps.size();
		if (size > 0) {
			size--;
		}
		// bounds check
		if (where > size) {
			String msg = IQMetadataResourceBundle.getStringResource(
					"StepsInvalidStep.txt");
			Logger.error(msg, packageName);
			return;
		}
		// The front step can never be removed through -1; index 0 passed explicitly is still
		// removed.
		if (where == -1) {
			// don't allow the removal of the front step
			String msg = IQMetadataResourceBundle.getStringResource(
					"StepsInvalidStep.txt");
			Logger.error(msg, packageName);
			return;
		}
		StepInterface retval = null;
		if (where == -1) {
			retval = (StepInterface) (steps.remove(0));
		} else if (where == -999) {
			retval = (StepInterface) (steps.remove(size));
		} else {
			steps.remove(where);
		}
	}

}
