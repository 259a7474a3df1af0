/*
 * Drives the step-by-step flow. navigate reports the requested procedure id and hands off to
 * ActivityNavigator. navigateWithResult resolves a Procedure, a fresh Component and a bundle
 * builder for a ProcedureResult, then swaps the current component for the new one. Each failure
 * path calls a non-null listener with 101, which a ComponentListenerAdapter turns into end code 4.
 * Lookups go through the service loader by string id; the procedure and the builder have default
 * fallbacks, the component has none.
 */
package com.didi.greatwall.frame.component.runtime;

import android.content.Context;

import com.didi.greatwall.api.Component;
import com.didi.greatwall.api.ComponentCallback;
import com.didi.greatwall.frame.component.act.ActivityNavigator;
import com.didi.greatwall.frame.component.state.GreatWallState;
import com.didi.greatwall.frame.component.procedure.DefaultBundleBuilder;
import com.didi.greatwall.frame.component.procedure.ProcedureBundleBuilder;
import com.didi.greatwall.frame.component.procedure2.DefaultProcedure;
import com.didi.greatwall.frame.component.procedure2.Procedure;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didi.greatwall.frame.report.ReportManager;
import com.didi.greatwall.logging.TaggedLogger;
import com.didichuxing.dfbasesdk.utils.JsonUtils;

import java.util.Collections;
import java.util.Map;

public final class Protocol {
    private static TaggedLogger logger = TaggedLogger.createEmpty();

    /**
     * Reports code 2 with the procedure id before navigating; any exception from reporting or from
     * ActivityNavigator becomes a 101 callback instead of propagating.
     */
    public static void navigate(Context context, String procedureId, ComponentContext componentContext, ComponentCallback listener) {
        try {
            logger.info("Protocol.navigation procedureId " + procedureId);

            final Map<String, Object> param = Collections.<String, Object>singletonMap("procedureId", procedureId);
            ReportManager.getInstance().report("2", param);


            ActivityNavigator.navigate(context, procedureId, componentContext, listener);
        } catch (Exception e) {
            logger.error("Protocol.navigation  " + e.getMessage());
            if (listener != null) {
                listener.onResult(101, null);
            }
        }
    }

    /**
     * componentContext is the step being left and may be null, in which case nothing is hidden or
     * destroyed; result describes the step to start.
     */
    public static void navigateWithResult(Context context, ComponentContext componentContext, ProcedureResult result, ComponentCallback listener) {
        try {
            // Reported first, so the result is recorded even when resolving the component fails
            // afterwards.
            reportResult(result);

            // Unknown types get a DefaultProcedure, so component is read below without a null
            // check.
            Procedure component = findProcedure(result.procedureType);
            // Looked up by report key, not by procedure type: for FaceProcedure that is FACE
            // rather than FACE_SDK_PROCEDURE. With no fallback, an unregistered key leads to the
            // 101 branch.
            Component instance = fresh(lookup(Component.class, component.getReportKey()));

            if (instance != null) {
                ComponentContext nextComponentContext = ComponentContext.of(component, result, instance);

                // The bundle builder is resolved by procedure type, unlike the component above.
                executeNextComponent(context, findComponent(result.procedureType), componentContext, nextComponentContext, listener);
            } else {
                if (listener != null) {
                    listener.onResult(101, null);
                }

                logger.info("Protocol.navigation 2 component == null, ProcedureType: " + component.getProcedureType() + " RealType: " + component.getReportKey());
            }
        } catch (Exception e) {
            logger.error("Protocol.navigation 2 " + e.getMessage());

            if (listener != null) {
                listener.onResult(101, null);
            }
        }
    }

    /**
     * Public so other callers can resolve a type's Procedure; an unregistered type still yields a
     * DefaultProcedure built around that type.
     */
    public static Procedure findProcedure(String procedureType) {
        final Procedure procedure = lookup(Procedure.class, procedureType);
        if (procedure != null) {
            return procedure;
        } else {
            return new DefaultProcedure(procedureType);
        }
    }

    /**
     * Sends the whole result under code 4; any failure, such as a serialization error, is printed
     * and ignored so navigation still proceeds.
     */
    private static void reportResult(ProcedureResult result) {
        try {
            Map<String, Object> params = Collections.<String, Object>singletonMap("ProcedureResult", JsonUtils.toJson(result));

            ReportManager.getInstance().report("4", params);
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        }
    }

    /**
     * Returns the bundle builder registered for the type, or a new DefaultBundleBuilder when none
     * is.
     */
    private static ProcedureBundleBuilder findComponent(String procedureType) {
        ProcedureBundleBuilder builder = lookup(ProcedureBundleBuilder.class, procedureType);
        if (builder != null) {
            return builder;
        } else {
            return new DefaultBundleBuilder();
        }
    }

    /**
     * A new component of the registered one's class: components keep the state of one run, and
     * the service lookup hands out one shared instance.
     */
    private static Component fresh(Component registered) {
        if (registered == null) {
            return null;
        }
        // If the class has no accessible no-argument constructor, or construction throws, the
        // shared instance is returned instead and its state carries over between runs.
        try {
            return registered.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return registered;
        }
    }

    /**
     * Callers treat a null result as nothing registered for that id.
     */
    private static <T> T lookup(final Class<T> clazz, final String type) {
        return com.didichuxing.foundation.service.ServiceLoader.load(clazz).get(type);
    }

    /**
     * Order matters: the current component is hidden, the next is created, paused, resumed and
     * reported, and only then is the current one shown and destroyed, so the old component is not
     * torn down before the new one exists.
     */
    private static void executeNextComponent(
            final Context context,
            final ProcedureBundleBuilder builder,
            ComponentContext currentComponentContext,
            ComponentContext nextComponentContext,
            ComponentCallback listener) {

        // 先暂停当前的任务
        if (null != currentComponentContext) {
            ComponentLifecycle.hide(currentComponentContext.getComponentInstance());

            try {
                logger.info("Protocol executeNextComponent pause " + currentComponentContext.getComponent().getProcedureType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 生成下一个任务
        if (null != nextComponentContext.getComponentInstance()) {
            Component nextComponent = nextComponentContext.getComponentInstance();
            // The bundle joins the next result with page name, page type and extras from
            // GreatWallState; the callback is a new adapter that shares the listener's result
            // object if the listener is an adapter.
            ComponentLifecycle.create(nextComponent,
                    context,
                    builder.buildBundle(nextComponentContext.getProcedureResult(),
                            GreatWallState.ProcedureParams.getPageName(),
                            GreatWallState.ProcedureParams.getPageType(),
                            GreatWallState.ProcedureParams.getExtras()),
                    createAdapter(context, nextComponentContext, listener));

            ComponentLifecycle.pauseAndResume(nextComponent);
            // Runs after create, so a create that throws skips this start report and ends in
            // navigateWithResult's 101 callback.
            createComponent(nextComponentContext);

            try {
                logger.info("Protocol executeNextComponent create " + nextComponentContext.getComponent().getProcedureType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 结束当前任务并销毁
        if (null != currentComponentContext) {
            // Shown again to balance the earlier hide, then destroyed.
            ComponentLifecycle.showAndDestroy(currentComponentContext.getComponentInstance());

            try {
                logger.info("Protocol executeNextComponent stopAndDestroy " + currentComponentContext.getComponent().getProcedureType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void createComponent(ComponentContext componentContext) {
        try {
            componentContext.getComponent().reportResult(componentContext.getProcedureResult());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the listener in an adapter for the next step; passing next is what lets that adapter
     * name its result entry and find nextProcedureId later.
     */
    private static ComponentListenerAdapter createAdapter(Context context, ComponentContext next, ComponentCallback listener) {
        if (next != null) {
            return ComponentListenerAdapter.create(context, listener, next);
        } else {
            return ComponentListenerAdapter.create(context, listener, null);
        }
    }
}
