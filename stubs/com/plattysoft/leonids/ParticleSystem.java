// Stand-in for com.plattysoft.leonids.ParticleSystem of Leonids: the particle renderer is not
// rebuilt. The constructor and the chain this app calls do nothing and never throw, so no
// particles are drawn.
package com.plattysoft.leonids;

import android.app.Activity;

public class ParticleSystem {

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        return this;
    }

    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
    }
}
