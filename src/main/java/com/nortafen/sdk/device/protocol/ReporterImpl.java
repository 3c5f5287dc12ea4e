/*
 * Holds a MachineContext, a ChallengeCallbacks listener and a current state that starts as
 * IdleState with stage 0. The constructor runs that state's empty onReady hook once.
 */
package com.nortafen.sdk.device.protocol;

public class ReporterImpl extends ProtocolBase implements Reporter {

    private MachineContext context;
    private BaseState state;
    private ChallengeCallbacks listener;



    public ReporterImpl(final MachineContext context) {
        this.context = context;
        this.state = new IdleState();
        this.state.onReady();
    }


    /**
     * Each state carries a stage number, and onReady is empty here, so entering IdleState has no
     * effect beyond setting the field.
     */
    private class BaseState {

        private int _stage;

        public BaseState(int stage) {
            _stage = stage;
        }

        public void onReady() {}
    }

    private class IdleState extends BaseState {

        public IdleState() {
            super(0);
        }
    }

    @Override
    public void setListener(final ChallengeCallbacks listener) {
        this.listener = listener;
    }


}
