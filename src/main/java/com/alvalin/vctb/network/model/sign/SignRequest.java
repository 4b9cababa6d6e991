package com.alvalin.vctb.network.model.sign;

/**
 * Body of the workspace sign request: the challenge to sign.
 */
public class SignRequest {
    private String challengeId;

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }
}
