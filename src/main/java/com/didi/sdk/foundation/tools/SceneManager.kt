package com.didi.sdk.foundation.tools

/** The scenes the driver is in (bits: 2 order card...), entered and left. */
class SceneManager private constructor() {
    private var scenes = 0

    companion object {
        private val INSTANCE = SceneManager()

        @JvmStatic
        fun getInstance(): SceneManager = INSTANCE
    }

    @Synchronized
    fun enter(scene: Int) {
        scenes = scenes or scene
    }

    @Synchronized
    fun exit(scene: Int) {
        scenes = scenes and scene.inv()
    }

    @Synchronized
    fun clear() {
        scenes = 0
    }

    @Synchronized
    fun isIn(scene: Int): Boolean = scenes and scene != 0
}
