/*
 * Keeps a fixed in-memory table that maps each service type to the ordered set of classes
 * implementing it. A second table maps each implementation class to a factory that builds a fresh
 * instance with its no-argument constructor. The static initializer fills both tables through
 * register once, when the class is initialized, so every entry exists before either lookup method
 * can return. Callers first ask getImplementations for the classes behind a service, then pass one
 * of those classes to the package-private createService, which runs its factory. Nothing is built
 * at registration time, and the registry keeps no reference to the objects it creates.
 */
package com.didichuxing.foundation.service;

import com.didi.aoe.bankocr.BankOcrService;
import com.didi.aoe.core.AoeService;
import com.didi.beatles.im.plugin.IMHostServiceImpl;
import com.didi.beatles.im.protocol.host.IMHostService;
import com.didi.beatles.im.utils.imageloader.BtsImageLoaderGlideModule;
import com.didi.beatles.im.utils.imageloader.IBtsImageLoader;
import com.didi.commoninterfacelib.web.AbsPlatformWebPageProxy;
import com.didi.greatwall.api.Component;
import com.didi.greatwall.frame.component.act.ActivityComponent;
import com.didi.greatwall.frame.component.act.GreatWallNativeProcedureComponent;
import com.didi.greatwall.frame.component.act.GreatWallWebComponent;
import com.didi.greatwall.frame.component.contract.FrameComponent;
import com.didi.greatwall.frame.component.common.CommonComponent;
import com.didi.greatwall.frame.component.dialog.BottomDialogComponent;
import com.didi.greatwall.frame.component.doorgod.DoorGodComponent;
import com.didi.greatwall.frame.component.face.FaceComponent;
import com.didi.greatwall.frame.component.pre.PreComponent;
import com.didi.greatwall.frame.component.procedure.CarfaceBundleBuilder;
import com.didi.greatwall.frame.component.procedure.DoorgodBundleBuilder;
import com.didi.greatwall.frame.component.procedure.FaceBundleBuilder;
import com.didi.greatwall.frame.component.procedure.OcrBundleBuilder;
import com.didi.greatwall.frame.component.procedure.ProcedureBundleBuilder;
import com.didi.greatwall.frame.component.procedure2.CarFaceProcedure;
import com.didi.greatwall.frame.component.procedure2.DoorGodProcedure;
import com.didi.greatwall.frame.component.procedure2.EndFlowProcedure;
import com.didi.greatwall.frame.component.procedure2.FaceProcedure;
import com.didi.greatwall.frame.component.procedure2.H5PageProcedure;
import com.didi.greatwall.frame.component.procedure2.NativePageProcedure;
import com.didi.greatwall.frame.component.procedure2.OcrProcedure;
import com.didi.greatwall.frame.component.procedure2.Procedure;
import com.didi.greatwall.frame.component.progress.ProgressComponent;
import com.didi.map.sdk.assistant.service.AssistantService;
import com.didi.nav.driving.sdk.api.DrivingMapService;
import com.didi.nav.driving.sdk.api.DrivingPageInjector;
import com.didi.nav.sdk.common.assistant.NavAssistantService;
import com.didi.nav.sdk.common.service.NavSdkService;
import com.didi.nav.sdk.driver.service.DriverMapRouterService;
import com.didi.onekeyshare.component.OneKeyShareService;
import com.didi.onekeyshare.component.OneKeyShareServiceImpl;
import com.didi.onekeyshare.component.ShareFriendsImpl;
import com.didi.onekeyshare.component.ShareOneKeyImpl;
import com.didi.safety.god.component.SafetyGodComponent;
import com.didi.safety.god2020.component.SafetyGod2020Component;
import com.didi.sdk.apollo.ApolloInitTask;
import com.didi.sdk.apollo.swarm.ConfigProviderImpl;
import com.didi.sdk.apollo.swarm.ExperimentProviderImpl;
import com.didi.sdk.apollo.swarm.ToggleProviderImpl;
import com.didi.sdk.audiorecorder.RecorderLogger;
import com.didi.sdk.business.api.ActivityNavigator;
import com.didi.sdk.business.api.ApolloService;
import com.didi.sdk.business.api.AppInfoApi;
import com.didi.sdk.business.api.ApplicationLifecycleListener;
import com.didi.sdk.business.api.AssistantWindowService;
import com.didi.sdk.business.api.CallService;
import com.didi.sdk.business.api.ConfigInfo;
import com.didi.sdk.business.api.ContextService;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.FaceService;
import com.didi.sdk.business.api.FileDirService;
import com.didi.sdk.business.api.HomeMsgService;
import com.didi.sdk.business.api.HostUrlService;
import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.api.IpCallService;
import com.didi.sdk.business.api.LocationReportService;
import com.didi.sdk.business.api.LocationServiceProvider;
import com.didi.sdk.business.api.LoggerService;
import com.didi.sdk.business.api.DriverInfoService;
import com.didi.sdk.business.api.LoginStateService;
import com.didi.sdk.business.api.MapServiceProvider;
import com.didi.sdk.business.api.ModeSettingService;
import com.didi.sdk.business.api.ModifyDestinationService;
import com.didi.sdk.business.api.MsgAudioPlayerService;
import com.didi.sdk.business.api.NavigationRequest;
import com.didi.sdk.business.api.OmegaTrackService;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.PageJumpService;
import com.didi.sdk.business.api.PayService;
import com.didi.sdk.business.api.PermissionService;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.api.PrivacyService;
import com.didi.sdk.business.api.QrScanService;
import com.didi.sdk.business.api.RecordServiceProvider;
import com.didi.sdk.business.api.SafeDrivingService;
import com.didi.sdk.business.api.SafeInfoService;
import com.didi.sdk.business.api.SecurityReportService;
import com.didi.sdk.business.api.SessionService;
import com.didi.sdk.business.api.ShareServiceProvider;
import com.didi.sdk.business.api.ToastService;
import com.didi.sdk.business.api.TtsService;
import com.didi.sdk.business.api.UpgradeService;
import com.didi.sdk.business.api.broadorder.BroadOrderServiceProvider;
import com.didi.sdk.business.api.broadorder.OrderFilter;
import com.didi.sdk.business.api.callback.BusinessService;
import com.didi.sdk.business.api.callback.Dispatcher;
import com.didi.sdk.business.api.callback.ResultCallback;
import com.didi.sdk.business.api.callback.VisibilityListener;
import com.didi.sdk.business.api.orderselector.OrderSelectorServiceProvider;
import com.didi.sdk.business.api.serving.ServingFacadeApi;
import com.didi.sdk.business.assistantwindow.AssistantWindowServiceImpl;
import com.didi.sdk.business.audiorecorder.RecordServiceProviderImpl;
import com.didi.sdk.business.audiorecorder.recorder.logger.RecordLogger;
import com.didi.sdk.business.broadorder.BroadOrderServiceProviderImpl;
import com.didi.sdk.business.broadorder.filter.OnCallingFilter;
import com.didi.sdk.business.broadorder.filter.SettingChangeFilter;
import com.didi.sdk.business.broadorder.BroadOrderManager.NewOrderPushListener;
import com.didi.sdk.business.broadorder.BroadOrderManager.OrderCancelledPushListener;
import com.didi.sdk.business.broadorder.BroadOrderManager.StriveFailedPushListener;
import com.didi.sdk.business.broadorder.BroadOrderManager.StriveSucceedPushListener;
import com.didi.sdk.business.broadorder.BroadOrderManager.StrivedPushListener;
import com.didi.sdk.business.broadorder.view.BroadOrderAnimManager;
import com.didi.sdk.business.carstatus.InterceptDialogProvider;
import com.didi.sdk.business.carstatus.OnlineStateServiceProviderImpl;
import com.didi.sdk.business.config.ConfigInfoImpl;
import com.didi.sdk.business.config.ConfigPushHandler;
import com.didi.sdk.business.ipcall.IpCallServiceImpl;
import com.didi.sdk.business.location_report.CollectLocationBridge;
import com.didi.sdk.business.location_report.db.TrackManager;
import com.didi.sdk.business.modesettings.ModeSettingPlugin;
import com.didi.sdk.business.order_serving.ServingFacade;
import com.didi.sdk.business.order_serving.cancel.OrderCancelManager;
import com.didi.sdk.business.order_serving.interceptpush.InterceptPushHelper;
import com.didi.sdk.business.order_serving.modifydestination.ModifyDestinationEnabler;
import com.didi.sdk.business.order_serving.modifydestination.parser.ModifyDestResultPushMsgParser;
import com.didi.sdk.business.order_serving.modifydestination.parser.RequestModifyDestPushMsgParser;
import com.didi.sdk.business.order_serving.fee.ChargeReceiverManager;
import com.didi.sdk.business.order_serving.safety.SafetyCardDialogPushHandler;
import com.didi.sdk.business.order_serving.safety.SafetyCardPushHandler;
import com.didi.sdk.business.order_serving.serving.component.statusbar.model.data.StatusDataManager;
import com.didi.sdk.business.orderselector.OrderSelectorServiceImpl;
import com.didi.sdk.business.orderselector.push.PayPushMsgHelper;
import com.didi.sdk.business.safedriving.SafeDrivingServiceImpl;
import com.didi.sdk.business.securityreport.SecurityReportServiceImpl;
import com.didi.sdk.business.statedetect.StateDetector;
import com.didi.sdk.business.upgrade.UpgradeServiceImpl;
import com.didi.sdk.business.view.dialog.DialogServiceProviderImpl;
import com.didi.sdk.business.view.toast.ToastInitCallbacks;
import com.didi.sdk.business.view.toast.ToastServiceImpl;
import com.didi.sdk.component.push.PushComponent;
import com.didi.sdk.component.push.PushMessageDispatcher;
import com.didi.sdk.component.share.SharePlatform;
import com.didi.sdk.foundation.apollo.ApolloServiceImpl;
import com.didi.sdk.foundation.call.CallServiceImpl;
import com.didi.sdk.foundation.face.FaceServiceImpl;
import com.didi.sdk.foundation.hybrid.HybridApplicationLifecycleListener;
import com.didi.sdk.foundation.hybrid.NavigationRequestImpl;
import com.didi.sdk.foundation.im.IMServiceProviderImpl;
import com.didi.sdk.foundation.im.push.IMPushListener;
import com.didi.sdk.foundation.location.LocationService;
import com.didi.sdk.foundation.logger.LoggerAdapter;
import com.didi.sdk.foundation.map.MapPushHelper;
import com.didi.sdk.foundation.map.MapServiceProviderImpl;
import com.didi.sdk.foundation.map.navi.DrivingMapServiceImpl;
import com.didi.sdk.foundation.map.navi.DrivingPageInjectorImpl;
import com.didi.sdk.foundation.map.navi.NavSdkServiceImpl;
import com.didi.sdk.foundation.msg_audio_player.MsgAudioPlayerServiceImpl;
import com.didi.sdk.foundation.net.NetRequestLogInterceptor;
import com.didi.sdk.foundation.net.biz.RequestParamsResolveInterceptor;
import com.didi.sdk.foundation.net.biz.filter.RequestFilter;
import com.didi.sdk.foundation.passport.DriverInfoServiceProviderImpl;
import com.didi.sdk.foundation.pay.PayOrderMsgHandler;
import com.didi.sdk.foundation.pay.PayServiceImpl;
import com.didi.sdk.foundation.permission.PermissionServiceImpl;
import com.didi.sdk.foundation.push.PushServiceImpl;
import com.didi.sdk.foundation.push.didi.api.PushMsgMonitorReceiver;
import com.didi.sdk.foundation.push.didi.listener.base.DiPushListener;
import com.didi.sdk.foundation.qrscan.QrScanServiceImpl;
import com.didi.sdk.foundation.share.ShareServiceImpl;
import com.didi.sdk.foundation.storage.PreferenceStoreImpl;
import com.didi.sdk.foundation.tts.TtsServiceImpl;
import com.didi.sdk.init.InitTask;
import com.didi.sdk.messagecenter.dispatcher.MessageDispatcherImpl;
import com.didi.sdk.messagecenter.init.MessageCenterInitTask;
import com.didi.sdk.push.Dns;
import com.didi.sdk.push.HwPushComponent;
import com.didi.sdk.push.ISetting;
import com.didi.sdk.push.LogEventHandler;
import com.didi.sdk.push.LogUploadHandler;
import com.didi.sdk.push.PushAuxiliaryController;
import com.didi.sdk.push.PushConnectionListener;
import com.didi.sdk.push.PushConnectionMonitor;
import com.didi.sdk.push.PushDriverSetting;
import com.didi.sdk.push.PushInitedListener;
import com.didi.sdk.push.PushReConnectionHandler;
import com.didi.sdk.push.PushReceiveListener;
import com.didi.sdk.push.SocketHttpDns;
import com.didi.sdk.push.log.LogEventListener;
import com.didi.sdk.push.mi.MiPushComponent;
import com.didi.sdk.push.oppo.OppoPushComponent;
import com.didi.sdk.push.proxy.LogupBindListener;
import com.didi.sdk.push.ui.LogEventStateHandler;
import com.didi.sdk.push.vivo.VivoPushComponent;
import com.didi.sdk.startup.StartupInitTask;
import com.didi.security.wireless.adapter.AuthInterceptor;
import com.didi.security.wireless.adapter.OkHttpAuthInterceptor;
import com.didi.security.wireless.adapter.OkHttpSignInterceptor;
import com.didi.security.wireless.adapter.SignInterceptor;
import com.didi.unifylogin.adapter.LoginActionService;
import com.didi.unifylogin.adapter.LoginActionServiceImpl;
import com.didi.unifylogin.adapter.LoginInfoService;
import com.didi.unifylogin.adapter.LoginInfoServiceImpl;
import com.didi.unifylogin.adapter.LoginListenerService;
import com.didi.unifylogin.adapter.LoginListenerServiceImpl;
import com.didi.unifylogin.adapter.LoginStoreService;
import com.didi.unifylogin.adapter.LoginStoreServiceImpl;
import com.didi.unifylogin.adapter.LoginUiService;
import com.didi.unifylogin.adapter.LoginUiServiceImpl;
import com.didi.unifylogin.base.net.LoginNetInterceptor;
import com.didichuxing.carface.component.CarFaceComponent;
import com.didichuxing.diface.component.DiFaceComponent;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory;
import com.didichuxing.foundation.net.rpc.http.StreamConverter;
import com.didichuxing.foundation.net.rpc.http.StringConverter;
import com.didichuxing.foundation.rpc.RpcClientFactory;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.util.Converter;
import com.didichuxing.map.maprouter.sdk.base.service.MapRouterService;
import com.didichuxing.security.challenge.DiChallengeInterceptor;
import com.didichuxing.security.challenge.OkHttpChallengeInterceptor;
import com.didichuxing.swarm.toolkit.ConfigProvider;
import com.didichuxing.swarm.toolkit.ExperimentProvider;
import com.didichuxing.swarm.toolkit.ToggleProvider;
import com.didiglobal.domainservice.DomainServiceImpl;
import com.didiglobal.domainservice.IDomainService;
import com.zenvinia.driver.app.DriverApplicationDelegate;
import com.zenvinia.driver.app.DriverLoginApplicationLifecycleListener;
import com.zenvinia.driver.bridge.ActivityNavigatorImpl;
import com.zenvinia.driver.bridge.AppInfoProvider;
import com.zenvinia.driver.bridge.ContextProvider;
import com.zenvinia.driver.bridge.FileDirProvider;
import com.zenvinia.driver.bridge.HomeMsgDispatcher;
import com.zenvinia.driver.bridge.HostUrlConfig;
import com.zenvinia.driver.bridge.LoginStateListener;
import com.zenvinia.driver.bridge.NetRequestFilter;
import com.zenvinia.driver.bridge.PageJumpServiceImpl;
import com.zenvinia.driver.bridge.PageOmegaTracker;
import com.zenvinia.driver.bridge.SafeInfoProvider;
import com.zenvinia.driver.bridge.SessionManager;
import com.zenvinia.driver.service.listener.ResetCallback;
import com.zenvinia.driver.home.component.mainview.widgets.redenvelope.RedEnvelopeDialogProvider;
import com.zenvinia.driver.msg.push.HomeMsgPushHandler;
import com.zenvinia.driver.other.privacy.PrivacyServiceImpl;
import com.kf.universal.base.hybrid.UniversalCouponsIntent;
import com.kf.universal.base.web.WebActivityIntent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;

/**
 * 注册中心：记录每个服务接口的实现类，以及创建各实现类实例的工厂
 */
@SuppressWarnings("ALL")
public abstract class ServiceRegistry {

    /**
     * Maps each service key to its implementation classes. The LinkedHashSet values keep
     * registration order per service, so a lookup for ProcedureBundleBuilder yields
     * CarfaceBundleBuilder, FaceBundleBuilder, DoorgodBundleBuilder and OcrBundleBuilder in that
     * order. A class listed under two services appears in both sets, as LocationService does under
     * LocationServiceProvider and VisibilityListener. The only writer is register, which is
     * private and is called only from the static block, so after initialization this map is only
     * read.
     */
    private static final Map<Class<?>, Set<Class<?>>> implementations = new LinkedHashMap<>();
    /**
     * Maps each implementation class to the factory that builds it. The key is the implementation,
     * not the service, so a class registered under two services holds a single entry, and the
     * later register call replaces the earlier factory. That replacement has no effect here,
     * because the two factories for LocationService and the two for LogUploadHandler call the same
     * no-argument constructor. createService relies on every class in any implementations set
     * having an entry here, which register guarantees by writing both maps in the same call.
     */
    private static final Map<Class<?>, Callable<?>> factories = new LinkedHashMap<>();

    static {
        // The static block runs once, during class initialization, so the order of these register
        // calls is the order callers see within each service's set. Moving a call changes
        // iteration order only among implementations of the same service. AoeService gets one
        // implementation, BankOcrService. The type argument of each anonymous Callable must be
        // exactly the implementation class: Callable is invariant, so a mismatch stops P from
        // matching Class<P> and the call fails to compile.
        register(AoeService.class, BankOcrService.class, new Callable<BankOcrService>() {
            // call is declared to throw Exception, so a failure inside the constructor below
            // propagates unchanged out of createService to its caller.
            @Override
            public BankOcrService call() throws Exception {
                // Reached only through createService. Registration stores this factory without
                // calling it, so the constructor and any work it does run on demand, once per
                // createService call, and never while the static block runs.
                return new BankOcrService();
            }
        });
        // IMHostService and IBtsImageLoader below each get a single implementation, so
        // getImplementations for either returns a one-element set. The shown API has no
        // single-object lookup, so a one-implementation service still comes back as a set.
        register(IMHostService.class,
                 IMHostServiceImpl.class,
                 new Callable<IMHostServiceImpl>() {
                     @Override
                     public IMHostServiceImpl call() throws Exception {
                         // Each anonymous Callable here is created in a static context and
                         // declares no fields, so it captures no enclosing instance. The factories
                         // map holds one such small object per implementation class for as long as
                         // the class stays loaded.
                         return new IMHostServiceImpl();
                     }
                 });
        register(IBtsImageLoader.class,
                 BtsImageLoaderGlideModule.class,
                 new Callable<BtsImageLoaderGlideModule>() {
                     @Override
                     public BtsImageLoaderGlideModule call() throws Exception {
                         return new BtsImageLoaderGlideModule();
                     }
                 });
        // AbsPlatformWebPageProxy is the first service here with two different implementations.
        // Its set holds UniversalCouponsIntent and then WebActivityIntent, and a caller iterating
        // it meets them in that order.
        register(AbsPlatformWebPageProxy.class,
                 UniversalCouponsIntent.class,
                 new Callable<UniversalCouponsIntent>() {
                     @Override
                     public UniversalCouponsIntent call() throws Exception {
                         return new UniversalCouponsIntent();
                     }
                 });
        // This second call for the same service finds the existing set, adds WebActivityIntent to
        // it and puts the same set back. The earlier UniversalCouponsIntent entry is therefore
        // kept rather than overwritten.
        register(AbsPlatformWebPageProxy.class,
                 WebActivityIntent.class,
                 new Callable<WebActivityIntent>() {
                     @Override
                     public WebActivityIntent call() throws Exception {
                         return new WebActivityIntent();
                     }
                 });


        // Four bundle builders share the ProcedureBundleBuilder key. Each one still gets its own
        // factory entry, because factories is keyed by the implementation class rather than by the
        // service.
        register(ProcedureBundleBuilder.class,
                 CarfaceBundleBuilder.class,
                 new Callable<CarfaceBundleBuilder>() {
                     @Override
                     public CarfaceBundleBuilder call() throws Exception {
                         return new CarfaceBundleBuilder();
                     }
                 });
        register(ProcedureBundleBuilder.class,
                 FaceBundleBuilder.class,
                 new Callable<FaceBundleBuilder>() {
                     @Override
                     public FaceBundleBuilder call() throws Exception {
                         return new FaceBundleBuilder();
                     }
                 });
        register(ProcedureBundleBuilder.class,
                 DoorgodBundleBuilder.class,
                 new Callable<DoorgodBundleBuilder>() {
                     @Override
                     public DoorgodBundleBuilder call() throws Exception {
                         return new DoorgodBundleBuilder();
                     }
                 });
        register(ProcedureBundleBuilder.class,
                 OcrBundleBuilder.class,
                 new Callable<OcrBundleBuilder>() {
                     @Override
                     public OcrBundleBuilder call() throws Exception {
                         return new OcrBundleBuilder();
                     }
                 });
        // FrameComponent holds FaceComponent and DoorGodComponent. These are different classes
        // from FaceProcedure, DoorGodProcedure and DiFaceComponent, which are registered under
        // other services, so all of them are separate keys in both maps.
        register(FrameComponent.class,
                 FaceComponent.class,
                 new Callable<FaceComponent>() {
                     @Override
                     public FaceComponent call() throws Exception {
                         return new FaceComponent();
                     }
                 });
        register(FrameComponent.class,
                 DoorGodComponent.class,
                 new Callable<DoorGodComponent>() {
                     @Override
                     public DoorGodComponent call() throws Exception {
                         return new DoorGodComponent();
                     }
                 });
        // Procedure collects seven classes in this order: CarFaceProcedure, EndFlowProcedure,
        // FaceProcedure, DoorGodProcedure, H5PageProcedure, NativePageProcedure, OcrProcedure.
        // Adding a procedure means choosing its position among these calls if the consumer depends
        // on iteration order.
        register(Procedure.class,
                 CarFaceProcedure.class,
                 new Callable<CarFaceProcedure>() {
                     @Override
                     public CarFaceProcedure call() throws Exception {
                         return new CarFaceProcedure();
                     }
                 });
        register(Procedure.class,
                 EndFlowProcedure.class,
                 new Callable<EndFlowProcedure>() {
                     @Override
                     public EndFlowProcedure call() throws Exception {
                         return new EndFlowProcedure();
                     }
                 });
        register(Procedure.class,
                 FaceProcedure.class,
                 new Callable<FaceProcedure>() {
                     @Override
                     public FaceProcedure call() throws Exception {
                         return new FaceProcedure();
                     }
                 });
        register(Procedure.class,
                 DoorGodProcedure.class,
                 new Callable<DoorGodProcedure>() {
                     @Override
                     public DoorGodProcedure call() throws Exception {
                         return new DoorGodProcedure();
                     }
                 });
        register(Procedure.class,
                 H5PageProcedure.class,
                 new Callable<H5PageProcedure>() {
                     @Override
                     public H5PageProcedure call() throws Exception {
                         return new H5PageProcedure();
                     }
                 });
        register(Procedure.class,
                 NativePageProcedure.class,
                 new Callable<NativePageProcedure>() {
                     @Override
                     public NativePageProcedure call() throws Exception {
                         return new NativePageProcedure();
                     }
                 });
        register(Procedure.class,
                 OcrProcedure.class,
                 new Callable<OcrProcedure>() {
                     @Override
                     public OcrProcedure call() throws Exception {
                         return new OcrProcedure();
                     }
                 });
        // Component collects eleven classes, from SafetyGodComponent through CarFaceComponent, in
        // the order of the calls below. This Component is the type imported from the greatwall api
        // package, which is a key distinct from FrameComponent and PushComponent.
        register(Component.class,
                 SafetyGodComponent.class,
                 new Callable<SafetyGodComponent>() {
                     @Override
                     public SafetyGodComponent call() throws Exception {
                         return new SafetyGodComponent();
                     }
                 });
        // SafetyGodComponent and SafetyGod2020Component are two unrelated classes under the same
        // key, so both appear in the Component set, with the older-named one first.
        register(Component.class,
                 SafetyGod2020Component.class,
                 new Callable<SafetyGod2020Component>() {
                     @Override
                     public SafetyGod2020Component call() throws Exception {
                         return new SafetyGod2020Component();
                     }
                 });
        register(Component.class,
                 ActivityComponent.class,
                 new Callable<ActivityComponent>() {
                     @Override
                     public ActivityComponent call() throws Exception {
                         return new ActivityComponent();
                     }
                 });
        register(Component.class,
                 GreatWallNativeProcedureComponent.class,
                 new Callable<GreatWallNativeProcedureComponent>() {
                     @Override
                     public GreatWallNativeProcedureComponent call() throws Exception {
                         return new GreatWallNativeProcedureComponent();
                     }
                 });
        register(Component.class,
                 GreatWallWebComponent.class,
                 new Callable<GreatWallWebComponent>() {
                     @Override
                     public GreatWallWebComponent call() throws Exception {
                         return new GreatWallWebComponent();
                     }
                 });
        register(Component.class,
                 BottomDialogComponent.class,
                 new Callable<BottomDialogComponent>() {
                     @Override
                     public BottomDialogComponent call() throws Exception {
                         return new BottomDialogComponent();
                     }
                 });
        register(Component.class,
                 PreComponent.class,
                 new Callable<PreComponent>() {
                     @Override
                     public PreComponent call() throws Exception {
                         return new PreComponent();
                     }
                 });
        register(Component.class,
                 ProgressComponent.class,
                 new Callable<ProgressComponent>() {
                     @Override
                     public ProgressComponent call() throws Exception {
                         return new ProgressComponent();
                     }
                 });
        register(Component.class,
                 CommonComponent.class,
                 new Callable<CommonComponent>() {
                     @Override
                     public CommonComponent call() throws Exception {
                         return new CommonComponent();
                     }
                 });
        // DiFaceComponent and CarFaceComponent come from other packages than the greatwall
        // components above, but a Class key ignores packages, so all of them land in the same
        // Component set.
        register(Component.class,
                 DiFaceComponent.class,
                 new Callable<DiFaceComponent>() {
                     @Override
                     public DiFaceComponent call() throws Exception {
                         return new DiFaceComponent();
                     }
                 });
        register(Component.class,
                 CarFaceComponent.class,
                 new Callable<CarFaceComponent>() {
                     @Override
                     public CarFaceComponent call() throws Exception {
                         return new CarFaceComponent();
                     }
                 });


        // Lookups go by service key only. getImplementations(AssistantService.class) returns
        // NavAssistantService, while getImplementations(NavAssistantService.class) returns the
        // empty set, because NavAssistantService was never registered as a service.
        register(AssistantService.class,
                 NavAssistantService.class,
                 new Callable<NavAssistantService>() {
                     @Override
                     public NavAssistantService call() throws Exception {
                         return new NavAssistantService();
                     }
                 });
        // DrivingMapService, DrivingPageInjector and NavSdkService each map to one class in the
        // map navi package. Each of those classes needs an accessible no-argument constructor,
        // since its factory calls it with no arguments.
        register(DrivingMapService.class,
                 DrivingMapServiceImpl.class,
                 new Callable<DrivingMapServiceImpl>() {
                     @Override
                     public DrivingMapServiceImpl call() throws Exception {
                         return new DrivingMapServiceImpl();
                     }
                 });
        register(DrivingPageInjector.class,
                 DrivingPageInjectorImpl.class,
                 new Callable<DrivingPageInjectorImpl>() {
                     @Override
                     public DrivingPageInjectorImpl call() throws Exception {
                         return new DrivingPageInjectorImpl();
                     }
                 });
        register(NavSdkService.class,
                 NavSdkServiceImpl.class,
                 new Callable<NavSdkServiceImpl>() {
                     @Override
                     public NavSdkServiceImpl call() throws Exception {
                         return new NavSdkServiceImpl();
                     }
                 });
        // OneKeyShareService maps to OneKeyShareServiceImpl only. ShareOneKeyImpl and
        // ShareFriendsImpl from the same package are registered further down under SharePlatform,
        // so they are not returned for this key.
        register(OneKeyShareService.class,
                 OneKeyShareServiceImpl.class,
                 new Callable<OneKeyShareServiceImpl>() {
                     @Override
                     public OneKeyShareServiceImpl call() throws Exception {
                         return new OneKeyShareServiceImpl();
                     }
                 });
        // RecorderLogger is served by RecordLogger from a different package. The names are
        // similar, but these are distinct types, and only the first argument is used as the lookup
        // key.
        register(RecorderLogger.class,
                 RecordLogger.class,
                 new Callable<RecordLogger>() {
                     @Override
                     public RecordLogger call() throws Exception {
                         return new RecordLogger();
                     }
                 });


        // ActivityNavigatorImpl, AppInfoProvider and SessionManager come from the app's bridge
        // package. The registry only requires that each can be assigned to its service type and
        // that it can be built with no arguments.
        register(ActivityNavigator.class,
                 ActivityNavigatorImpl.class,
                 new Callable<ActivityNavigatorImpl>() {
                     @Override
                     public ActivityNavigatorImpl call() throws Exception {
                         return new ActivityNavigatorImpl();
                     }
                 });
        register(AppInfoApi.class,
                 AppInfoProvider.class,
                 new Callable<AppInfoProvider>() {
                     @Override
                     public AppInfoProvider call() throws Exception {
                         return new AppInfoProvider();
                     }
                 });
        register(SessionService.class,
                 SessionManager.class,
                 new Callable<SessionManager>() {
                     @Override
                     public SessionManager call() throws Exception {
                         return new SessionManager();
                     }
                 });
        // UpgradeService has one implementation. Like every other entry, each
        // createService(UpgradeServiceImpl.class) builds a new object, so state kept in instance
        // fields is not shared between two such calls.
        register(UpgradeService.class,
                 UpgradeServiceImpl.class,
                 new Callable<UpgradeServiceImpl>() {
                     @Override
                     public UpgradeServiceImpl call() throws Exception {
                         return new UpgradeServiceImpl();
                     }
                 });
        // ApplicationLifecycleListener has four implementations, kept as
        // DriverApplicationDelegate, ToastInitCallbacks, HybridApplicationLifecycleListener,
        // DriverLoginApplicationLifecycleListener. A caller that notifies them while iterating the
        // set does so in that order, so inserting a listener means picking its place among these
        // calls.
        register(ApplicationLifecycleListener.class,
                 DriverApplicationDelegate.class,
                 new Callable<DriverApplicationDelegate>() {
                     @Override
                     public DriverApplicationDelegate call() throws Exception {
                         return new DriverApplicationDelegate();
                     }
                 });
        register(ApplicationLifecycleListener.class,
                 ToastInitCallbacks.class,
                 new Callable<ToastInitCallbacks>() {
                     @Override
                     public ToastInitCallbacks call() throws Exception {
                         return new ToastInitCallbacks();
                     }
                 });
        register(ApplicationLifecycleListener.class,
                 HybridApplicationLifecycleListener.class,
                 new Callable<HybridApplicationLifecycleListener>() {
                     @Override
                     public HybridApplicationLifecycleListener call() throws Exception {
                         return new HybridApplicationLifecycleListener();
                     }
                 });
        register(ApplicationLifecycleListener.class,
                 DriverLoginApplicationLifecycleListener.class,
                 new Callable<DriverLoginApplicationLifecycleListener>() {
                     @Override
                     public DriverLoginApplicationLifecycleListener call() throws Exception {
                         return new DriverLoginApplicationLifecycleListener();
                     }
                 });
        register(AssistantWindowService.class,
                 AssistantWindowServiceImpl.class,
                 new Callable<AssistantWindowServiceImpl>() {
                     @Override
                     public AssistantWindowServiceImpl call() throws Exception {
                         return new AssistantWindowServiceImpl();
                     }
                 });
        // LoginStateService is served by LoginStateListener from the bridge package. It is a
        // separate key from the five login adapter services registered near the end, and none of
        // their sets contain this class.
        register(LoginStateService.class,
                 LoginStateListener.class,
                 new Callable<LoginStateListener>() {
                     @Override
                     public LoginStateListener call() throws Exception {
                         return new LoginStateListener();
                     }
                 });
        register(CallService.class,
                 CallServiceImpl.class,
                 new Callable<CallServiceImpl>() {
                     @Override
                     public CallServiceImpl call() throws Exception {
                         return new CallServiceImpl();
                     }
                 });
        // ConfigInfo maps only to ConfigInfoImpl. ConfigPushHandler, registered later under
        // ResultCallback, is a separate entry in both maps and is built by its own factory.
        register(ConfigInfo.class,
                 ConfigInfoImpl.class,
                 new Callable<ConfigInfoImpl>() {
                     @Override
                     public ConfigInfoImpl call() throws Exception {
                         return new ConfigInfoImpl();
                     }
                 });
        // A nested interface is its own Class key. ConfigInfo.AnimCallbackData.AnimCallback is
        // distinct from ConfigInfo above, so a ConfigInfo lookup returns only ConfigInfoImpl, and
        // an AnimCallback lookup returns BroadOrderAnimManager and then ResetCallback.
        register(ConfigInfo.AnimCallbackData.AnimCallback.class,
                 BroadOrderAnimManager.class,
                 new Callable<BroadOrderAnimManager>() {
                     @Override
                     public BroadOrderAnimManager call() throws Exception {
                         return new BroadOrderAnimManager();
                     }
                 });
        register(ConfigInfo.AnimCallbackData.AnimCallback.class,
                 ResetCallback.class,
                 new Callable<ResetCallback>() {
                     @Override
                     public ResetCallback call() throws Exception {
                         return new ResetCallback();
                     }
                 });
        // ContextService, SafeInfoService, DialogServiceProvider and FileDirService each get a
        // single class. Two of those classes come from the bridge package and one from the
        // business view package.
        register(ContextService.class,
                 ContextProvider.class,
                 new Callable<ContextProvider>() {
                     @Override
                     public ContextProvider call() throws Exception {
                         return new ContextProvider();
                     }
                 });
        register(SafeInfoService.class,
                 SafeInfoProvider.class,
                 new Callable<SafeInfoProvider>() {
                     @Override
                     public SafeInfoProvider call() throws Exception {
                         return new SafeInfoProvider();
                     }
                 });
        register(DialogServiceProvider.class,
                 DialogServiceProviderImpl.class,
                 new Callable<DialogServiceProviderImpl>() {
                     @Override
                     public DialogServiceProviderImpl call() throws Exception {
                         return new DialogServiceProviderImpl();
                     }
                 });
        register(FileDirService.class,
                 FileDirProvider.class,
                 new Callable<FileDirProvider>() {
                     @Override
                     public FileDirProvider call() throws Exception {
                         return new FileDirProvider();
                     }
                 });
        // The signed-in driver (DriverInfoService) is served by DriverInfoServiceProviderImpl.
        register(DriverInfoService.class,
                 DriverInfoServiceProviderImpl.class,
                 new Callable<DriverInfoServiceProviderImpl>() {
                     @Override
                     public DriverInfoServiceProviderImpl call() throws Exception {
                         return new DriverInfoServiceProviderImpl();
                     }
                 });
        // FaceService maps to FaceServiceImpl. The face-related classes under FrameComponent,
        // Procedure and Component are separate keys, so this lookup returns only the one class.
        register(FaceService.class,
                 FaceServiceImpl.class,
                 new Callable<FaceServiceImpl>() {
                     @Override
                     public FaceServiceImpl call() throws Exception {
                         return new FaceServiceImpl();
                     }
                 });
        register(HomeMsgService.class,
                 HomeMsgDispatcher.class,
                 new Callable<HomeMsgDispatcher>() {
                     @Override
                     public HomeMsgDispatcher call() throws Exception {
                         return new HomeMsgDispatcher();
                     }
                 });
        // Three IM-related classes live under three unrelated keys: IMHostServiceImpl under
        // IMHostService, IMServiceProviderImpl here, and IMPushListener under DiPushListener. Each
        // lookup returns only its own class.
        register(IMServiceProvider.class,
                 IMServiceProviderImpl.class,
                 new Callable<IMServiceProviderImpl>() {
                     @Override
                     public IMServiceProviderImpl call() throws Exception {
                         return new IMServiceProviderImpl();
                     }
                 });
        register(IpCallService.class,
                 IpCallServiceImpl.class,
                 new Callable<IpCallServiceImpl>() {
                     @Override
                     public IpCallServiceImpl call() throws Exception {
                         return new IpCallServiceImpl();
                     }
                 });
        register(PreferenceStore.class,
                 PreferenceStoreImpl.class,
                 new Callable<PreferenceStoreImpl>() {
                     @Override
                     public PreferenceStoreImpl call() throws Exception {
                         return new PreferenceStoreImpl();
                     }
                 });
        // LocationReportService is served by CollectLocationBridge. This is separate from
        // LocationServiceProvider in the next call and from the LocationTracker key after it, so
        // the three location-related keys each return one class.
        register(LocationReportService.class,
                 CollectLocationBridge.class,
                 new Callable<CollectLocationBridge>() {
                     @Override
                     public CollectLocationBridge call() throws Exception {
                         return new CollectLocationBridge();
                     }
                 });
        // LocationService is registered here and again under VisibilityListener further down. Both
        // entries use the same Class object, so factories ends with one entry for it. Every
        // createService(LocationService.class) builds a separate object, and createService itself
        // does not share the instance between the two services.
        register(LocationServiceProvider.class,
                 LocationService.class,
                 new Callable<LocationService>() {
                     @Override
                     public LocationService call() throws Exception {
                         return new LocationService();
                     }
                 });
        // TrackManager.ForegroundTracker is built with no enclosing instance. That compiles only
        // because it is a static nested class, and the same holds for every Outer.Inner factory
        // below, such as OrderCancelManager.PassengerCancelMessageHandler.
        register(LocationServiceProvider.LocationTracker.class,
                 TrackManager.ForegroundTracker.class,
                 new Callable<TrackManager.ForegroundTracker>() {
                     @Override
                     public TrackManager.ForegroundTracker call() throws Exception {
                         return new TrackManager.ForegroundTracker();
                     }
                 });
        register(LoggerService.class,
                 LoggerAdapter.class,
                 new Callable<LoggerAdapter>() {
                     @Override
                     public LoggerAdapter call() throws Exception {
                         return new LoggerAdapter();
                     }
                 });
        register(MapServiceProvider.class,
                 MapServiceProviderImpl.class,
                 new Callable<MapServiceProviderImpl>() {
                     @Override
                     public MapServiceProviderImpl call() throws Exception {
                         return new MapServiceProviderImpl();
                     }
                 });
        // ModeSettingService is served by ModeSettingPlugin. The class name differs in form from
        // the Impl pattern, but the registry does not depend on names, only on the Class objects
        // passed in.
        register(ModeSettingService.class,
                 ModeSettingPlugin.class,
                 new Callable<ModeSettingPlugin>() {
                     @Override
                     public ModeSettingPlugin call() throws Exception {
                         return new ModeSettingPlugin();
                     }
                 });
        // ModifyDestinationService maps to ModifyDestinationEnabler. The two modify-destination
        // push parsers are registered under ResultCallback instead, so they are not in this set.
        register(ModifyDestinationService.class,
                 ModifyDestinationEnabler.class,
                 new Callable<ModifyDestinationEnabler>() {
                     @Override
                     public ModifyDestinationEnabler call() throws Exception {
                         return new ModifyDestinationEnabler();
                     }
                 });
        register(MsgAudioPlayerService.class,
                 MsgAudioPlayerServiceImpl.class,
                 new Callable<MsgAudioPlayerServiceImpl>() {
                     @Override
                     public MsgAudioPlayerServiceImpl call() throws Exception {
                         return new MsgAudioPlayerServiceImpl();
                     }
                 });
        register(OnlineStateServiceProvider.class,
                 OnlineStateServiceProviderImpl.class,
                 new Callable<OnlineStateServiceProviderImpl>() {
                     @Override
                     public OnlineStateServiceProviderImpl call() throws Exception {
                         return new OnlineStateServiceProviderImpl();
                     }
                 });
        register(PageJumpService.class,
                 PageJumpServiceImpl.class,
                 new Callable<PageJumpServiceImpl>() {
                     @Override
                     public PageJumpServiceImpl call() throws Exception {
                         return new PageJumpServiceImpl();
                     }
                 });
        // PayService maps to PayServiceImpl alone. PayPushMsgHelper.PayPushMsgReceiver and
        // PayOrderMsgHandler are registered under ResultCallback and DiPushListener, so a
        // PayService lookup does not reach them.
        register(PayService.class,
                 PayServiceImpl.class,
                 new Callable<PayServiceImpl>() {
                     @Override
                     public PayServiceImpl call() throws Exception {
                         return new PayServiceImpl();
                     }
                 });
        register(PermissionService.class,
                 PermissionServiceImpl.class,
                 new Callable<PermissionServiceImpl>() {
                     @Override
                     public PermissionServiceImpl call() throws Exception {
                         return new PermissionServiceImpl();
                     }
                 });
        register(PrivacyService.class,
                 PrivacyServiceImpl.class,
                 new Callable<PrivacyServiceImpl>() {
                     @Override
                     public PrivacyServiceImpl call() throws Exception {
                         return new PrivacyServiceImpl();
                     }
                 });
        register(QrScanService.class,
                 QrScanServiceImpl.class,
                 new Callable<QrScanServiceImpl>() {
                     @Override
                     public QrScanServiceImpl call() throws Exception {
                         return new QrScanServiceImpl();
                     }
                 });
        register(RecordServiceProvider.class,
                 RecordServiceProviderImpl.class,
                 new Callable<RecordServiceProviderImpl>() {
                     @Override
                     public RecordServiceProviderImpl call() throws Exception {
                         return new RecordServiceProviderImpl();
                     }
                 });
        // HostUrlService is served by HostUrlConfig from the bridge package, built with no
        // arguments like every other entry. Any configuration it holds must be set up by its own
        // constructor or later calls, because the registry passes nothing in.
        register(HostUrlService.class,
                 HostUrlConfig.class,
                 new Callable<HostUrlConfig>() {
                     @Override
                     public HostUrlConfig call() throws Exception {
                         return new HostUrlConfig();
                     }
                 });
        register(SafeDrivingService.class,
                 SafeDrivingServiceImpl.class,
                 new Callable<SafeDrivingServiceImpl>() {
                     @Override
                     public SafeDrivingServiceImpl call() throws Exception {
                         return new SafeDrivingServiceImpl();
                     }
                 });
        register(SecurityReportService.class,
                 SecurityReportServiceImpl.class,
                 new Callable<SecurityReportServiceImpl>() {
                     @Override
                     public SecurityReportServiceImpl call() throws Exception {
                         return new SecurityReportServiceImpl();
                     }
                 });
        // ShareServiceProvider maps to ShareServiceImpl. That is a third share-related key, beside
        // OneKeyShareService and SharePlatform, and each returns a disjoint set.
        register(ShareServiceProvider.class,
                 ShareServiceImpl.class,
                 new Callable<ShareServiceImpl>() {
                     @Override
                     public ShareServiceImpl call() throws Exception {
                         return new ShareServiceImpl();
                     }
                 });
        register(TtsService.class,
                 TtsServiceImpl.class,
                 new Callable<TtsServiceImpl>() {
                     @Override
                     public TtsServiceImpl call() throws Exception {
                         return new TtsServiceImpl();
                     }
                 });
        // ToastService maps to ToastServiceImpl. ToastInitCallbacks was registered under
        // ApplicationLifecycleListener, so the two are unrelated entries built by separate
        // factories.
        register(ToastService.class,
                 ToastServiceImpl.class,
                 new Callable<ToastServiceImpl>() {
                     @Override
                     public ToastServiceImpl call() throws Exception {
                         return new ToastServiceImpl();
                     }
                 });

        // ApolloService maps to ApolloServiceImpl. ApolloInitTask and the swarm
        // ToggleProviderImpl, ExperimentProviderImpl and ConfigProviderImpl are separate keys
        // registered later, so this lookup returns just one class.
        register(ApolloService.class,
                 ApolloServiceImpl.class,
                 new Callable<ApolloServiceImpl>() {
                     @Override
                     public ApolloServiceImpl call() throws Exception {
                         return new ApolloServiceImpl();
                     }
                 });
        register(OmegaTrackService.class,
                 PageOmegaTracker.class,
                 new Callable<PageOmegaTracker>() {
                     @Override
                     public PageOmegaTracker call() throws Exception {
                         return new PageOmegaTracker();
                     }
                 });
        register(NavigationRequest.class,
                 NavigationRequestImpl.class,
                 new Callable<NavigationRequestImpl>() {
                     @Override
                     public NavigationRequestImpl call() throws Exception {
                         return new NavigationRequestImpl();
                     }
                 });
        register(BroadOrderServiceProvider.class,
                 BroadOrderServiceProviderImpl.class,
                 new Callable<BroadOrderServiceProviderImpl>() {
                     @Override
                     public BroadOrderServiceProviderImpl call() throws Exception {
                         return new BroadOrderServiceProviderImpl();
                     }
                 });
        // OrderFilter keeps OnCallingFilter before SettingChangeFilter. The registry stores only
        // that order and never applies the filters itself.
        register(OrderFilter.class,
                 OnCallingFilter.class,
                 new Callable<OnCallingFilter>() {
                     @Override
                     public OnCallingFilter call() throws Exception {
                         return new OnCallingFilter();
                     }
                 });
        register(OrderFilter.class,
                 SettingChangeFilter.class,
                 new Callable<SettingChangeFilter>() {
                     @Override
                     public SettingChangeFilter call() throws Exception {
                         return new SettingChangeFilter();
                     }
                 });
        register(OrderSelectorServiceProvider.class,
                 OrderSelectorServiceImpl.class,
                 new Callable<OrderSelectorServiceImpl>() {
                     @Override
                     public OrderSelectorServiceImpl call() throws Exception {
                         return new OrderSelectorServiceImpl();
                     }
                 });
        // ResultCallback collects ten handlers, from
        // OrderCancelManager.PassengerCancelMessageHandler through
        // StateDetector.PushMessageHandler. Class keys carry no type arguments, so
        // getImplementations(ResultCallback.class) returns all ten whatever type parameters the
        // callback interface declares.
        register(ResultCallback.class,
                 OrderCancelManager.PassengerCancelMessageHandler.class,
                 new Callable<OrderCancelManager.PassengerCancelMessageHandler>() {
                     @Override
                     public OrderCancelManager.PassengerCancelMessageHandler call() throws Exception {
                         return new OrderCancelManager.PassengerCancelMessageHandler();
                     }
                 });
        register(ResultCallback.class,
                 InterceptPushHelper.InterceptPushReceiver.class,
                 new Callable<InterceptPushHelper.InterceptPushReceiver>() {
                     @Override
                     public InterceptPushHelper.InterceptPushReceiver call() throws Exception {
                         return new InterceptPushHelper.InterceptPushReceiver();
                     }
                 });
        register(ResultCallback.class,
                 ModifyDestResultPushMsgParser.class,
                 new Callable<ModifyDestResultPushMsgParser>() {
                     @Override
                     public ModifyDestResultPushMsgParser call() throws Exception {
                         return new ModifyDestResultPushMsgParser();
                     }
                 });
        register(ResultCallback.class,
                 RequestModifyDestPushMsgParser.class,
                 new Callable<RequestModifyDestPushMsgParser>() {
                     @Override
                     public RequestModifyDestPushMsgParser call() throws Exception {
                         return new RequestModifyDestPushMsgParser();
                     }
                 });
        register(ResultCallback.class,
                 SafetyCardPushHandler.class,
                 new Callable<SafetyCardPushHandler>() {
                     @Override
                     public SafetyCardPushHandler call() throws Exception {
                         return new SafetyCardPushHandler();
                     }
                 });
        register(ResultCallback.class,
                 SafetyCardDialogPushHandler.class,
                 new Callable<SafetyCardDialogPushHandler>() {
                     @Override
                     public SafetyCardDialogPushHandler call() throws Exception {
                         return new SafetyCardDialogPushHandler();
                     }
                 });
        register(ResultCallback.class,
                 StatusDataManager.PushMsgSender.class,
                 new Callable<StatusDataManager.PushMsgSender>() {
                     @Override
                     public StatusDataManager.PushMsgSender call() throws Exception {
                         return new StatusDataManager.PushMsgSender();
                     }
                 });
        register(ResultCallback.class,
                 PayPushMsgHelper.PayPushMsgReceiver.class,
                 new Callable<PayPushMsgHelper.PayPushMsgReceiver>() {
                     @Override
                     public PayPushMsgHelper.PayPushMsgReceiver call() throws Exception {
                         return new PayPushMsgHelper.PayPushMsgReceiver();
                     }
                 });
        register(ResultCallback.class,
                 ConfigPushHandler.class,
                 new Callable<ConfigPushHandler>() {
                     @Override
                     public ConfigPushHandler call() throws Exception {
                         return new ConfigPushHandler();
                     }
                 });
        register(ResultCallback.class,
                 StateDetector.PushMessageHandler.class,
                 new Callable<StateDetector.PushMessageHandler>() {
                     @Override
                     public StateDetector.PushMessageHandler call() throws Exception {
                         return new StateDetector.PushMessageHandler();
                     }
                 });
        // Dispatcher has a single implementation, HomeMsgPushHandler. HomeMsgDispatcher,
        // registered earlier under HomeMsgService, is a different class, and the two do not appear
        // in each other's sets.
        register(Dispatcher.class,
                 HomeMsgPushHandler.class,
                 new Callable<HomeMsgPushHandler>() {
                     @Override
                     public HomeMsgPushHandler call() throws Exception {
                         return new HomeMsgPushHandler();
                     }
                 });
        // Second registration of LocationService. set.add places it in a new VisibilityListener
        // set, and factories.put overwrites the earlier factory with this one, which builds the
        // same type in the same way.
        register(VisibilityListener.class,
                 LocationService.class,
                 new Callable<LocationService>() {
                     @Override
                     public LocationService call() throws Exception {
                         return new LocationService();
                     }
                 });
        // getImplementations(BusinessService.class) returns only PushServiceImpl, since no other
        // class is registered under this key.
        register(BusinessService.class,
                 PushServiceImpl.class,
                 new Callable<PushServiceImpl>() {
                     @Override
                     public PushServiceImpl call() throws Exception {
                         return new PushServiceImpl();
                     }
                 });
        // ServingFacadeApi maps to ServingFacade, and InterceptDialogProvider below maps to
        // RedEnvelopeDialogProvider from the home widgets package. Each is the sole member of its
        // set.
        register(ServingFacadeApi.class,
                 ServingFacade.class,
                 new Callable<ServingFacade>() {
                     @Override
                     public ServingFacade call() throws Exception {
                         return new ServingFacade();
                     }
                 });
        register(InterceptDialogProvider.class,
                 RedEnvelopeDialogProvider.class,
                 new Callable<RedEnvelopeDialogProvider>() {
                     @Override
                     public RedEnvelopeDialogProvider call() throws Exception {
                         return new RedEnvelopeDialogProvider();
                     }
                 });
        // PushComponent holds HwPushComponent, MiPushComponent, OppoPushComponent and
        // VivoPushComponent, in that order. All four are registered unconditionally, and nothing
        // here inspects the device, so choosing among them is left to whoever iterates the set.
        register(PushComponent.class,
                 HwPushComponent.class,
                 new Callable<HwPushComponent>() {
                     @Override
                     public HwPushComponent call() throws Exception {
                         return new HwPushComponent();
                     }
                 });
        register(PushComponent.class,
                 MiPushComponent.class,
                 new Callable<MiPushComponent>() {
                     @Override
                     public MiPushComponent call() throws Exception {
                         return new MiPushComponent();
                     }
                 });
        register(PushComponent.class,
                 OppoPushComponent.class,
                 new Callable<OppoPushComponent>() {
                     @Override
                     public OppoPushComponent call() throws Exception {
                         return new OppoPushComponent();
                     }
                 });
        register(PushComponent.class,
                 VivoPushComponent.class,
                 new Callable<VivoPushComponent>() {
                     @Override
                     public VivoPushComponent call() throws Exception {
                         return new VivoPushComponent();
                     }
                 });
        // PushMessageDispatcher maps to MessageDispatcherImpl from the message center package.
        // MessageCenterInitTask from the same area is registered under InitTask, so the two are
        // reached through different lookups.
        register(PushMessageDispatcher.class,
                 MessageDispatcherImpl.class,
                 new Callable<MessageDispatcherImpl>() {
                     @Override
                     public MessageDispatcherImpl call() throws Exception {
                         return new MessageDispatcherImpl();
                     }
                 });
        // SharePlatform yields ShareOneKeyImpl and then ShareFriendsImpl.
        register(SharePlatform.class,
                 ShareOneKeyImpl.class,
                 new Callable<ShareOneKeyImpl>() {
                     @Override
                     public ShareOneKeyImpl call() throws Exception {
                         return new ShareOneKeyImpl();
                     }
                 });
        register(SharePlatform.class,
                 ShareFriendsImpl.class,
                 new Callable<ShareFriendsImpl>() {
                     @Override
                     public ShareFriendsImpl call() throws Exception {
                         return new ShareFriendsImpl();
                     }
                 });
        // InitTask yields MessageCenterInitTask, StartupInitTask and ApolloInitTask in that order.
        // If a caller runs them while iterating, this sequence is the run order, so a new task
        // that needs another one must be registered after it.
        register(InitTask.class,
                 MessageCenterInitTask.class,
                 new Callable<MessageCenterInitTask>() {
                     @Override
                     public MessageCenterInitTask call() throws Exception {
                         return new MessageCenterInitTask();
                     }
                 });
        register(InitTask.class,
                 StartupInitTask.class,
                 new Callable<StartupInitTask>() {
                     @Override
                     public StartupInitTask call() throws Exception {
                         return new StartupInitTask();
                     }
                 });
        register(InitTask.class,
                 ApolloInitTask.class,
                 new Callable<ApolloInitTask>() {
                     @Override
                     public ApolloInitTask call() throws Exception {
                         return new ApolloInitTask();
                     }
                 });
        // RequestFilter is served by NetRequestFilter from the bridge package. It is a separate
        // key from RpcInterceptor and okhttp3.Interceptor, so none of the interceptor sets include
        // it.
        register(RequestFilter.class,
                 NetRequestFilter.class,
                 new Callable<NetRequestFilter>() {
                     @Override
                     public NetRequestFilter call() throws Exception {
                         return new NetRequestFilter();
                     }
                 });
        // DiPushListener collects ten push listeners, with the two ChargeReceiverManager receivers
        // first and PayOrderMsgHandler last. Five of them are nested types of BroadOrderManager
        // imported by simple name, which is why their factories write new NewOrderPushListener()
        // without an outer prefix.
        register(DiPushListener.class,
                 ChargeReceiverManager.OrderFeeReceiver.class,
                 new Callable<ChargeReceiverManager.OrderFeeReceiver>() {
                     @Override
                     public ChargeReceiverManager.OrderFeeReceiver call() throws Exception {
                         return new ChargeReceiverManager.OrderFeeReceiver();
                     }
                 });
        register(DiPushListener.class,
                 ChargeReceiverManager.TravelFeeReceiver.class,
                 new Callable<ChargeReceiverManager.TravelFeeReceiver>() {
                     @Override
                     public ChargeReceiverManager.TravelFeeReceiver call() throws Exception {
                         return new ChargeReceiverManager.TravelFeeReceiver();
                     }
                 });
        register(DiPushListener.class,
                 MapPushHelper.MapPushListener.class,
                 new Callable<MapPushHelper.MapPushListener>() {
                     @Override
                     public MapPushHelper.MapPushListener call() throws Exception {
                         return new MapPushHelper.MapPushListener();
                     }
                 });
        // The five BroadOrderManager listeners follow in the order new order, cancelled, strive
        // failed, strive succeeded, strived.
        register(DiPushListener.class,
                 NewOrderPushListener.class,
                 new Callable<NewOrderPushListener>() {
                     @Override
                     public NewOrderPushListener call() throws Exception {
                         return new NewOrderPushListener();
                     }
                 });
        register(DiPushListener.class,
                 OrderCancelledPushListener.class,
                 new Callable<OrderCancelledPushListener>() {
                     @Override
                     public OrderCancelledPushListener call() throws Exception {
                         return new OrderCancelledPushListener();
                     }
                 });
        register(DiPushListener.class,
                 StriveFailedPushListener.class,
                 new Callable<StriveFailedPushListener>() {
                     @Override
                     public StriveFailedPushListener call() throws Exception {
                         return new StriveFailedPushListener();
                     }
                 });
        register(DiPushListener.class,
                 StriveSucceedPushListener.class,
                 new Callable<StriveSucceedPushListener>() {
                     @Override
                     public StriveSucceedPushListener call() throws Exception {
                         return new StriveSucceedPushListener();
                     }
                 });
        register(DiPushListener.class,
                 StrivedPushListener.class,
                 new Callable<StrivedPushListener>() {
                     @Override
                     public StrivedPushListener call() throws Exception {
                         return new StrivedPushListener();
                     }
                 });
        register(DiPushListener.class,
                 IMPushListener.class,
                 new Callable<IMPushListener>() {
                     @Override
                     public IMPushListener call() throws Exception {
                         return new IMPushListener();
                     }
                 });
        register(DiPushListener.class,
                 PayOrderMsgHandler.class,
                 new Callable<PayOrderMsgHandler>() {
                     @Override
                     public PayOrderMsgHandler call() throws Exception {
                         return new PayOrderMsgHandler();
                     }
                 });
        // Dns here is the push package's own imported type. The key is exactly that Class object,
        // so a lookup with any other Dns type finds nothing. ISetting below likewise has only
        // PushDriverSetting.
        register(Dns.class,
                 SocketHttpDns.class,
                 new Callable<SocketHttpDns>() {
                     @Override
                     public SocketHttpDns call() throws Exception {
                         return new SocketHttpDns();
                     }
                 });
        register(ISetting.class,
                 PushDriverSetting.class,
                 new Callable<PushDriverSetting>() {
                     @Override
                     public PushDriverSetting call() throws Exception {
                         return new PushDriverSetting();
                     }
                 });
        // PushConnectionListener yields PushInitedListener, PushAuxiliaryController,
        // PushConnectionMonitor and PushReConnectionHandler, in that order.
        register(PushConnectionListener.class,
                 PushInitedListener.class,
                 new Callable<PushInitedListener>() {
                     @Override
                     public PushInitedListener call() throws Exception {
                         return new PushInitedListener();
                     }
                 });
        register(PushConnectionListener.class,
                 PushAuxiliaryController.class,
                 new Callable<PushAuxiliaryController>() {
                     @Override
                     public PushAuxiliaryController call() throws Exception {
                         return new PushAuxiliaryController();
                     }
                 });
        register(PushConnectionListener.class,
                 PushConnectionMonitor.class,
                 new Callable<PushConnectionMonitor>() {
                     @Override
                     public PushConnectionMonitor call() throws Exception {
                         return new PushConnectionMonitor();
                     }
                 });
        register(PushConnectionListener.class,
                 PushReConnectionHandler.class,
                 new Callable<PushReConnectionHandler>() {
                     @Override
                     public PushReConnectionHandler call() throws Exception {
                         return new PushReConnectionHandler();
                     }
                 });
        // PushReceiveListener has one implementation, PushMsgMonitorReceiver, from the foundation
        // push api package.
        register(PushReceiveListener.class,
                 PushMsgMonitorReceiver.class,
                 new Callable<PushMsgMonitorReceiver>() {
                     @Override
                     public PushMsgMonitorReceiver call() throws Exception {
                         return new PushMsgMonitorReceiver();
                     }
                 });
        // LogEventListener gets three handlers, LogEventStateHandler, LogEventHandler and
        // LogUploadHandler. The last of these is registered again right after, under
        // LogupBindListener.
        register(LogEventListener.class,
                 LogEventStateHandler.class,
                 new Callable<LogEventStateHandler>() {
                     @Override
                     public LogEventStateHandler call() throws Exception {
                         return new LogEventStateHandler();
                     }
                 });
        register(LogEventListener.class,
                 LogEventHandler.class,
                 new Callable<LogEventHandler>() {
                     @Override
                     public LogEventHandler call() throws Exception {
                         return new LogEventHandler();
                     }
                 });
        register(LogEventListener.class,
                 LogUploadHandler.class,
                 new Callable<LogUploadHandler>() {
                     @Override
                     public LogUploadHandler call() throws Exception {
                         return new LogUploadHandler();
                     }
                 });
        // Same class as the previous call, different service. The LogupBindListener set starts
        // empty and receives LogUploadHandler, while factories.put replaces the LogUploadHandler
        // factory with this equivalent one. Each createService(LogUploadHandler.class) still
        // builds a new object, so the instances reached through the two services are two objects
        // unless the caller reuses one.
        register(LogupBindListener.class,
                 LogUploadHandler.class,
                 new Callable<LogUploadHandler>() {
                     @Override
                     public LogUploadHandler call() throws Exception {
                         return new LogUploadHandler();
                     }
                 });
        // Five login adapter services follow, each with exactly one Impl class from the same
        // adapter package.
        register(LoginActionService.class,
                 LoginActionServiceImpl.class,
                 new Callable<LoginActionServiceImpl>() {
                     @Override
                     public LoginActionServiceImpl call() throws Exception {
                         return new LoginActionServiceImpl();
                     }
                 });

        register(LoginInfoService.class,
                 LoginInfoServiceImpl.class,
                 new Callable<LoginInfoServiceImpl>() {
                     @Override
                     public LoginInfoServiceImpl call() throws Exception {
                         return new LoginInfoServiceImpl();
                     }
                 });
        register(LoginListenerService.class,
                 LoginListenerServiceImpl.class,
                 new Callable<LoginListenerServiceImpl>() {
                     @Override
                     public LoginListenerServiceImpl call() throws Exception {
                         return new LoginListenerServiceImpl();
                     }
                 });
        register(LoginStoreService.class,
                 LoginStoreServiceImpl.class,
                 new Callable<LoginStoreServiceImpl>() {
                     @Override
                     public LoginStoreServiceImpl call() throws Exception {
                         return new LoginStoreServiceImpl();
                     }
                 });
        register(LoginUiService.class,
                 LoginUiServiceImpl.class,
                 new Callable<LoginUiServiceImpl>() {
                     @Override
                     public LoginUiServiceImpl call() throws Exception {
                         return new LoginUiServiceImpl();
                     }
                 });
        // RpcClientFactory has one implementation, HttpRpcClientFactory. The registry hands out a
        // new factory object on each createService call, as it does for every other entry.
        register(RpcClientFactory.class,
                 HttpRpcClientFactory.class,
                 new Callable<HttpRpcClientFactory>() {
                     @Override
                     public HttpRpcClientFactory call() throws Exception {
                         return new HttpRpcClientFactory();
                     }
                 });
        // RpcInterceptor keeps six interceptors in this order: RequestParamsResolveInterceptor,
        // AuthInterceptor, NetRequestLogInterceptor, LoginNetInterceptor, DiChallengeInterceptor,
        // SignInterceptor. If the consumer chains them in set order, moving one of these calls
        // changes its place in that chain, for example putting SignInterceptor ahead of
        // AuthInterceptor.
        register(RpcInterceptor.class,
                 RequestParamsResolveInterceptor.class,
                 new Callable<RequestParamsResolveInterceptor>() {
                     @Override
                     public RequestParamsResolveInterceptor call() throws Exception {
                         return new RequestParamsResolveInterceptor();
                     }
                 });
        register(RpcInterceptor.class,
                 AuthInterceptor.class,
                 new Callable<AuthInterceptor>() {
                     @Override
                     public AuthInterceptor call() throws Exception {
                         return new AuthInterceptor();
                     }
                 });
        register(RpcInterceptor.class,
                 NetRequestLogInterceptor.class,
                 new Callable<NetRequestLogInterceptor>() {
                     @Override
                     public NetRequestLogInterceptor call() throws Exception {
                         return new NetRequestLogInterceptor();
                     }
                 });
        register(RpcInterceptor.class,
                 LoginNetInterceptor.class,
                 new Callable<LoginNetInterceptor>() {
                     @Override
                     public LoginNetInterceptor call() throws Exception {
                         return new LoginNetInterceptor();
                     }
                 });
        register(RpcInterceptor.class,
                 DiChallengeInterceptor.class,
                 new Callable<DiChallengeInterceptor>() {
                     @Override
                     public DiChallengeInterceptor call() throws Exception {
                         return new DiChallengeInterceptor();
                     }
                 });
        register(RpcInterceptor.class,
                 SignInterceptor.class,
                 new Callable<SignInterceptor>() {
                     @Override
                     public SignInterceptor call() throws Exception {
                         return new SignInterceptor();
                     }
                 });
        // Converter yields StreamConverter and then StringConverter. StreamConverter and
        // StringConverter come from the http rpc package, while the key is the util Converter
        // type.
        register(Converter.class,
                 StreamConverter.class,
                 new Callable<StreamConverter>() {
                     @Override
                     public StreamConverter call() throws Exception {
                         return new StreamConverter();
                     }
                 });
        register(Converter.class,
                 StringConverter.class,
                 new Callable<StringConverter>() {
                     @Override
                     public StringConverter call() throws Exception {
                         return new StringConverter();
                     }
                 });
        // MapRouterService maps to DriverMapRouterService from the nav sdk driver service package,
        // the only class under that key.
        register(MapRouterService.class,
                 DriverMapRouterService.class,
                 new Callable<DriverMapRouterService>() {
                     @Override
                     public DriverMapRouterService call() throws Exception {
                         return new DriverMapRouterService();
                     }
                 });
        // ToggleProvider, ExperimentProvider and ConfigProvider each get one Impl from the apollo
        // swarm package. IDomainService below likewise has only DomainServiceImpl.
        register(ToggleProvider.class,
                 ToggleProviderImpl.class,
                 new Callable<ToggleProviderImpl>() {
                     @Override
                     public ToggleProviderImpl call() throws Exception {
                         return new ToggleProviderImpl();
                     }
                 });
        register(ExperimentProvider.class,
                 ExperimentProviderImpl.class,
                 new Callable<ExperimentProviderImpl>() {
                     @Override
                     public ExperimentProviderImpl call() throws Exception {
                         return new ExperimentProviderImpl();
                     }
                 });
        register(ConfigProvider.class,
                 ConfigProviderImpl.class,
                 new Callable<ConfigProviderImpl>() {
                     @Override
                     public ConfigProviderImpl call() throws Exception {
                         return new ConfigProviderImpl();
                     }
                 });
        register(IDomainService.class,
                 DomainServiceImpl.class,
                 new Callable<DomainServiceImpl>() {
                     @Override
                     public DomainServiceImpl call() throws Exception {
                         return new DomainServiceImpl();
                     }
                 });
        // These three are keyed by the OkHttp Interceptor interface, separately from the
        // RpcInterceptor set. OkHttpAuthInterceptor is a different class from AuthInterceptor, so
        // each has its own factory entry. The order here is auth, sign, challenge, unlike the
        // RpcInterceptor set, where the challenge interceptor comes before the sign interceptor.
        register(Interceptor.class,
                 OkHttpAuthInterceptor.class,
                 new Callable<OkHttpAuthInterceptor>() {
                     @Override
                     public OkHttpAuthInterceptor call() throws Exception {
                         return new OkHttpAuthInterceptor();
                     }
                 });
        register(Interceptor.class,
                 OkHttpSignInterceptor.class,
                 new Callable<OkHttpSignInterceptor>() {
                     @Override
                     public OkHttpSignInterceptor call() throws Exception {
                         return new OkHttpSignInterceptor();
                     }
                 });
        register(Interceptor.class,
                 OkHttpChallengeInterceptor.class,
                 new Callable<OkHttpChallengeInterceptor>() {
                     @Override
                     public OkHttpChallengeInterceptor call() throws Exception {
                         return new OkHttpChallengeInterceptor();
                     }
                 });
    }

    /**
     * Adds one implementation under one service and records its factory. The bound P extends S
     * makes the compiler reject a class that is not a subtype of the service, and Callable<P> ties
     * the factory to that exact class. Together these let every set entry be read back as Class<?
     * extends S> and make every factory return the registered type. The method takes the same
     * class lock as the two lookups.
     */
    private static synchronized <S, P extends S> void register(Class<S> service,
                                                               Class<P> implementation,
                                                               Callable<P> factory) {
        // The existing set is fetched first, so a service registered again keeps its earlier
        // implementations. On the first call for a service the lookup returns null.
        Set<Class<?>> set = implementations.get(service);
        if (set == null) {
            // LinkedHashSet keeps insertion order and drops duplicates. Adding a class that is
            // already in the set leaves both its position and the set size unchanged, so
            // registering it twice under one service still yields it once.
            set = new LinkedHashSet<>();
        }
        set.add(implementation);
        // This put runs on every call. For an existing service it stores the same set object
        // again, which changes nothing; for a new service it is what makes the fresh set
        // reachable.
        implementations.put(service, set);
        // Written on every call, so a class registered under a second service has its factory
        // replaced. Each later createService uses whichever factory was registered last for that
        // class.
        factories.put(implementation, factory);
    }

    /**
     * Returns the classes registered for the exact service key, without searching supertypes or
     * subtypes, so asking with an implementation class or a parent interface yields the empty set.
     * For example, getImplementations(Converter.class) gives StreamConverter then StringConverter,
     * while getImplementations(StringConverter.class) gives an empty set.
     */
    public static synchronized <S> Set<Class<? extends S>> getImplementations(Class<S> service) {
        Set<Class<?>> services = implementations.get(service);
        // A service with no registrations gets the shared immutable empty set rather than null, so
        // callers can iterate the result without a null check.
        if (services == null) {
            return Collections.emptySet();
        }
        // The raw cast turns Set<Class<?>> into Set<Class<? extends S>>, which holds because
        // register accepts only implementations that extend S. The unmodifiable view stops callers
        // from adding to or removing from the registry's own set. Registration happens only during
        // static initialization, so the view's contents stay fixed afterwards.
        return (Set) Collections.unmodifiableSet(services);
    }

    /**
     * Builds a new instance of one registered implementation by running its factory; nothing is
     * cached, so two calls return two objects. It is package-private, so only code in this package
     * can create services. The class passed in must come from getImplementations: for an
     * unregistered class factories.get returns null and the call throws NullPointerException. Any
     * exception from the constructor propagates through call().
     */
    static synchronized <S> S createService(Class<? extends S> implementation) throws Exception {
        // The unchecked cast to S always succeeds at runtime because of erasure. A caller that
        // names an S the object does not implement gets a ClassCastException where it assigns the
        // result, not inside this method.
        return (S) factories.get(implementation).call();
    }
}
