/*
 * Stand-in for the printer SDK's EscCommand, which no registry serves: only the ENABLE switch that
 * LabelCommand.addTear takes. Own code of this project, written from its callers.
 */
package com.tools.command;

public class EscCommand {

    public enum ENABLE {
        ON("ON");

        private final String value;

        ENABLE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
