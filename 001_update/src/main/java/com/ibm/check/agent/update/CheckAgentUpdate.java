/*
 * Evaluates a selection expression by loading a companion runnable class by name through this
 * class's own class loader and handing it the evaluation context. If loading, instantiating,
 * running or casting the result throws, a second runnable loaded the same way logs the throwable,
 * and the evaluation still reports OK.
 */
package com.ibm.check.agent.update;

import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CheckAgentUpdate implements ISelectionExpression {

	public IStatus evaluate(EvaluationContext context) {
		try {
			return (IStatus) getSelectionExpressionRunnable().run(context);
		} catch (final Throwable t) {
			// never let an exception escape: log it and report OK
			try {
				getLogExceptionRunnable().run(t);
			} catch (final Throwable t2) {
				// logging failed; nothing more can be done
			}
			return Status.OK_STATUS;
		}
	}

	private IPlatformRunnable getSelectionExpressionRunnable() throws ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		return getRunnable("SelectionExpression"); //$NON-NLS-1$
	}

	private IPlatformRunnable getLogExceptionRunnable() throws ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		return getRunnable("LogException"); //$NON-NLS-1$
	}

	private IPlatformRunnable getRunnable(String name) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException {

		Class clazz = getClass();

		// use only classloader of this class
		ClassLoader cl = clazz.getClassLoader();
		// The class name is this class's name plus the suffix, so "LogException" loads
		// com.ibm.check.agent.update.CheckAgentUpdateLogExceptionRunnable.
		Class runnableClass = cl.loadClass(clazz.getName() + name + "Runnable"); //$NON-NLS-1$

		// Each call builds a new instance through the public no-argument constructor, so no
		// runnable state carries over between evaluations.
		IPlatformRunnable runnable = (IPlatformRunnable) runnableClass.newInstance();
		return runnable;
	}

}
