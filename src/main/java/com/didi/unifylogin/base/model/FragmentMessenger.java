/*
 * Carries the values one page of a login flow collects to the pages after it. It is serializable,
 * so it can travel in an Intent or a Bundle. Every setter returns this, so setters chain.
 */
package com.didi.unifylogin.base.model;

import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;

import java.io.Serializable;

/** What the pages of one login flow hand on to each other: phone, code, scene, prompts, results. */
public class FragmentMessenger implements Serializable {
    /**
     * Starts as the login scene; setScene ignores null, so the scene is never null.
     */
    private LoginScene scene = LoginScene.SCENE_LOGIN;
    private String phone;
    private String cell;
    private String code;
    private String password;
    private String email;
    private String descText;
    private PromptPageData promptPageData;
    /**
     * -1 stands for no face result recorded.
     */
    private int faceResult = -1;

    public LoginScene getScene() {
        return scene;
    }

    public FragmentMessenger setScene(LoginScene scene) {
        if (scene != null) {
            this.scene = scene;
        }
        return this;
    }

    /** The phone the user signs in with. */
    public String getPhone() {
        return phone;
    }

    public FragmentMessenger setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /** The account's phone number (the one being changed, in the change-number pages). */
    public String getCell() {
        // For example, with phone set to "A" and cell unset this returns "A"; after setCell("B")
        // it returns "B" whatever the phone is.
        return cell != null ? cell : phone;
    }

    public FragmentMessenger setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCode() {
        return code;
    }

    public FragmentMessenger setCode(String code) {
        this.code = code;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public FragmentMessenger setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public FragmentMessenger setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getDescText() {
        return descText;
    }

    public FragmentMessenger setDescText(String descText) {
        this.descText = descText;
        return this;
    }

    public PromptPageData getPromptPageData() {
        return promptPageData;
    }

    public FragmentMessenger setPromptPageData(PromptPageData data) {
        this.promptPageData = data;
        return this;
    }

    public int getFaceResult() {
        return faceResult;
    }

    public FragmentMessenger setFaceResult(Integer faceResult) {
        // Unboxing a null Integer would throw a NullPointerException, so null is turned into -1
        // first.
        this.faceResult = faceResult == null ? -1 : faceResult;
        return this;
    }
}
