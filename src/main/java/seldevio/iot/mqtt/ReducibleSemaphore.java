package seldevio.iot.mqtt;

import java.util.concurrent.Semaphore;

/** A Semaphore whose permits can be taken away (the in-flight limit shrinking). */
public class ReducibleSemaphore extends Semaphore {

    public ReducibleSemaphore(int permits) {
        super(permits);
    }

    @Override
    public void reducePermits(int reduction) {
        super.reducePermits(reduction);
    }
}
