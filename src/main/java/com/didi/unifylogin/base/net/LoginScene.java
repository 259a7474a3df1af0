package com.didi.unifylogin.base.net;

/** Why the login flow runs: its scene id goes with each passport request. */
public enum LoginScene {
    SCENE_LOGIN(1),
    SCENE_CODE_LOGIN(2),
    SCENE_PWD_LOGIN(3),
    SCENE_FORGETPWD(4),
    SCENE_RESET_PWD(5),
    SCENE_SET_EMAIL(6),
    SCENE_CHANGE_CELL(7),
    SCENE_CERTIFICATION(8),
    SCENE_CANCEL(9),
    SCENE_THIRD_PARTY(10),
    SCENE_ONE_KEY(11);

    private final int sceneId;

    LoginScene(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getSceneId() {
        return sceneId;
    }
}
