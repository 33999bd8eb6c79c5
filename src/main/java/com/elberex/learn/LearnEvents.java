/*
 * Holder for learn-module app events; TrainingOpened carries the id of the opened training, fixed
 * at construction.
 */
package com.elberex.learn;

import com.elberex.core.events.AppEvent;

public class LearnEvents {


    public static class TrainingOpened extends AppEvent {

        private final int trainingId;

        public TrainingOpened(int id){
            this.trainingId = id;
        }

        public int getTrainingId() {
            return trainingId;
        }
    }
}
