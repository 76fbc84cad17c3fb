/*
 * Builds the app's service registry. After the base manager sets up its services, each service
 * here is registered or replaced under a string key. Many are anonymous subclasses that take URLs,
 * ids and keys from OnlineServices and Utils. Other code fetches them by the same key through
 * BaseApp.getApp().getSystemService, as BoxErrorMap does for the login and error-code services, so
 * a key changed here must change there too. The Qiniu and UFile uploaders share one static token
 * helper. The Aliyun uploader builds its own request with fresh AES keys and decrypts the reply
 * with those same keys.
 */
package com.cyvorio.rc.modules.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.security.Base64;
import com.solsabex.framework.service.navigate.UIHelperService;
import com.cyvorio.base.online.OnlineUploadInfo;
import com.cyvorio.base.service.log.BoxLogServerImpl;
import com.cyvorio.base.service.push.PushServiceImpl;
import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.AliyunConfig;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UCUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.OnlineUploadQiniuInfo;
import com.cyvorio.rc.base.services.audio.AudioServiceGradedImpl;
import com.cyvorio.rc.base.services.audio.MultiAudioPlayServiceImpl;
import com.cyvorio.rc.base.services.chivox.ChivoxEvalServiceImpl;
import com.cyvorio.rc.base.services.chivox.OralEvalServiceImpl;
import com.cyvorio.rc.base.services.config.OnlineConfigServiceImpl;
import com.cyvorio.rc.base.services.errorcode.ErrorCodeServiceImpl;
import com.cyvorio.rc.base.services.eye.EyeProtectionServiceImpl;
import com.cyvorio.rc.base.services.preload.PreloadServiceImpl;
import com.cyvorio.rc.base.services.question.QuestionServiceImpl;
import com.cyvorio.rc.base.services.restore.QuestionRestoreServiceImpl;
import com.cyvorio.rc.base.services.umeng.UmengServiceImpl;
import com.cyvorio.rc.base.services.update.RedPointServiceImpl;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.ai.services.AIHomeworkServiceImp;
import com.cyvorio.rc.commons.services.CommonServiceManager;
import com.cyvorio.rc.commons.services.FloatingPlayerServiceImpl;
import com.cyvorio.rc.commons.services.permission.PermissionServiceImpl;
import com.cyvorio.rc.modules.blockade.service.IntegralServiceImpl;
import com.cyvorio.rc.modules.cscenter.service.EMCallCenterServiceImpl;
import com.cyvorio.rc.modules.login.services.LoginServiceImpl;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

import org.json.JSONObject;

public class BoxServiceManager extends CommonServiceManager {

    @Override
    public void initServices() {
        // Runs first, so every registration below happens after the base services exist.
        super.initServices();
        // BoxErrorMap looks up this key to log the user out on error 20003.
        registerService("com.knownbox.wb.teacher_login_service", new LoginServiceImpl());

        registerService("srv_bg_audio_graded", new AudioServiceGradedImpl());

        registerService("com.cyvorio.wb_integral", new IntegralServiceImpl());
        replaceService("service_config", new OnlineConfigServiceImpl());
        // The user id and security key come from the current login through Utils, and the log
        // endpoint comes from OnlineServices; app type and source are fixed strings.
        registerService("srv_log", new BoxLogServerImpl() {

            @Override
            public String getUserId() {
                return Utils.getLoginUserId();
            }

            @Override
            public String getSecurityKey() {
                return Utils.getSecurityKey();
            }

            @Override
            public String getAppType() {
                return "2";
            }

            @Override
            public String getLogUrl() {
                return OnlineServices.getClientLogUrl();
            }

            @Override
            public String getSource() {
                return "androidNewStudent";
            }
        });
        registerService("com.cyvorio.service.upload_qiniu", new QNUploadServiceImpl() {

            @Override
            public String getTokenUrl() {
                return OnlineServices.getQiniuAccessTokenUrl();
            }

            @Override
            public String getHostUrl() {
                // The host URL is the same token endpoint that getTokenUrl returns.
                return OnlineServices.getQiniuAccessTokenUrl();
            }

            @Override
            public OnlineUploadInfo getUploadInfo(UploadTask task) {
                // Ignores the task, so every upload gets a token freshly fetched by the shared
                // helper.
                return fetchQiniuUploadInfo();
            }
        });

        // The UFile storage takes the same form upload, with a token from the same endpoint.
        registerService("com.cyvorio.service.upload_ufile", new UCUploadServiceImpl() {

            @Override
            public String getTokenUrl() {
                return OnlineServices.getQiniuAccessTokenUrl();
            }

            @Override
            public String getHostUrl() {
                return OnlineServices.getQiniuAccessTokenUrl();
            }

            @Override
            public OnlineUploadInfo getUploadInfo(UploadTask task) {
                return fetchQiniuUploadInfo();
            }
        });

        registerService("com.cyvorio.service.upload_aliyun", new AliUploadServiceImpl() {

            // Carries no @Override here; it only supplies the settings URL that createConfig posts
            // to.
            public String startNextJob() {
                return OnlineServices.getAliossSettingUrl();
            }

            @Override
            public AliyunConfig createConfig() {
                // Stays null if building or posting the request throws. A reply that parse
                // can't decrypt or read leaves the config unavailable.
                AliyunConfig aliyunConfig = null;
                try {
                    String url = startNextJob();
                    // A fresh 32-byte key and 16-byte IV are made on each call. They go into the
                    // request body, and the parse override captures them to decrypt the reply.
                    final byte[] aesKey = com.cyvorio.rc.modules.utils.AESUtils.generateRandomString(32);
                    final byte[] aesIv = com.cyvorio.rc.modules.utils.AESUtils.generateRandomString(16);
                    String param = OnlineServices.buildEncryptedBodyWithKeys(aesKey, aesIv);
                    aliyunConfig = new DataAcquirer<AliyunConfig>().post(url, param, new AliyunConfig() {
                        @Override
                        public void parse(JSONObject jsonObject) {
                            super.parse(jsonObject);
                            try {
                                // the response body is AES-encrypted with the key and iv sent in the request
                                String value = com.cyvorio.rc.modules.utils.AESUtils.decrypt(aesKey, aesIv,
                                        Base64.decode(jsonObject.optString("resp")));
                                JSONObject o = new JSONObject(value);
                                LogUtil.debug("JB", o.toString());
                                this.authServerUrl = o.optString("stsServer");
                                this.bucketName = o.optString("bucketName");
                                this.endpoint = "http://" + o.optString("endpointUrl");
                            } catch (Exception e) {
                                // An error code already set by super.parse is kept; ERROR_PARSE is
                                // set only when no earlier failure was recorded.
                                if (getErrorCode() == ERROR_NONE) {
                                    setErrorCode(ERROR_PARSE);
                                }
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return aliyunConfig;
            }

        });

        registerService("com.jens.base.push", new PushServiceImpl() {
            // Per-instance flag: the first init call goes through to the parent, and later calls
            // return at once.
            boolean isInit = false;

            @Override
            public void init(Context context, String clientId) {
                if (isInit) {
                    return;
                }
                super.init(context, clientId);
                isInit = true;
            }

            @Override
            public String getPushReportUrl(String data) {
                return OnlineServices.getPushReportUrl(data);
            }

            @Override
            public String getPushBindUrl(String clientId) {
                try {
                    // Blocks the calling thread for five seconds before the login check, so this
                    // must not run on the UI thread. An interrupt only prints a trace, and the
                    // method then goes on.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // With no logged-in user the bind URL is an empty string, not a bind request.
                if (TextUtils.isEmpty(Utils.getLoginUserId())) {
                    return "";
                } else {
                    return OnlineServices.getPushBindUrl(clientId);
                }
            }

        });

        // The answers that an earlier run kept on disk come back, so an unfinished homework resumes.
        QuestionRestoreServiceImpl questionRestoreService = new QuestionRestoreServiceImpl();
        // The files are loaded before registering, so the saved answers are in memory by the time
        // any code can fetch this service.
        questionRestoreService.loadRestoreFiles();
        registerService("com.cyvorio.rc.service_questionRestore", questionRestoreService);

        registerService("com.cyvorio.eye",new EyeProtectionServiceImpl());

        registerService("srv_preload", new PreloadServiceImpl());
        replaceService("service_umeng", new UmengServiceImpl());

        registerService("com.cyvorio.redpoint",new RedPointServiceImpl());
        registerService("service_call_center",new EMCallCenterServiceImpl());

        replaceService("ui_helper_svs", new UIHelperService() {
            @Override
            public <T extends BaseUIFragmentHelper> T getUIFragmentHelper(BaseFragment fragment) {
                // Each call creates a new helper. The fragment must be a BaseUIFragment or the
                // cast throws ClassCastException, and the cast to T is unchecked, so its type is
                // whatever the caller expects.
                return (T) new UIFragmentHelper((BaseUIFragment) fragment);
            }
        });
        registerService("com.cyvorio.questionType", new QuestionServiceImpl());
        registerService("vox_eval_srv", new ChivoxEvalServiceImpl());
        registerService("srv_multi_video_play", new MultiAudioPlayServiceImpl());
        registerService("vox_eval_extend_srv", new OralEvalServiceImpl());

        // BoxErrorMap fetches this key to report error 20013.
        registerService("com.cyvorio.errorcode", new ErrorCodeServiceImpl());

        registerService("service_permission", new PermissionServiceImpl() {

        });

        registerService("com.cyvorio.rc.service_aiHomeworkRestore", new AIHomeworkServiceImp() {

            @Override
            public String getRestoreUrl() {
                return OnlineServices.getAiHomeworkRestoreUrl();
            }

            @Override
            public String getSaveUrl() {
                return OnlineServices.getAiHomeworkSaveUrl();
            }

        });

        registerService("com.knownbox.parent_floating_player_service", new FloatingPlayerServiceImpl());
    }

    /**
     * The upload token of the Qiniu and UFile uploads. The same object both supplies the token
     * request parameters and receives the parsed response.
     */
    private static OnlineUploadInfo fetchQiniuUploadInfo() {
        // A new info object is made on each call, so no two token requests share request keys or
        // parsed response fields.
        OnlineUploadQiniuInfo uploadInfo = new OnlineUploadQiniuInfo();
        String params = OnlineServices.buildEncryptedBodyWithNewKeys(uploadInfo);
        String url = OnlineServices.getQiniuAccessTokenUrl();
        return new DataAcquirer<OnlineUploadQiniuInfo>().post(url, params, uploadInfo);
    }
}
