package com.dradetor.framework.statistic;

/**
 * 钱包/支付相关的日志动作，值为页面路径（与代码中直接写出的 "me.MyAccount...." 相同格式）
 */
public class PayActions {
    /**
     * Each nested class appends its own segment and a dot to this prefix. For example,
     * MyCard.AddCard.Goto_BankList is "me.MyAccount.MyCard.AddCard.Goto_BankList".
     */
    private static final String MY_ACCOUNT = "me.MyAccount.";

    public static final String GOTO_MYCARD = MY_ACCOUNT + "Goto_MyCard";

    public static class MyCard {
        /**
         * Each class has its own private P, which shadows the outer one. A nested class must name
         * its parent's prefix by class (MyCard.P), because a bare P inside it would be its own. P
         * must stay above the constants that use it.
         */
        private static final String P = MY_ACCOUNT + "MyCard.";
        public static final String Goto_AddCard = P + "Goto_AddCard";
        public static final String Goto_InputPaymentPassword = P + "Goto_InputPaymentPassword";
        public static final String Goto_SetUpPaymentPassword = P + "Goto_SetUpPaymentPassword";

        public static class AddCard {
            private static final String P = MyCard.P + "AddCard.";
            public static final String Goto_AddCardInformation = P + "Goto_AddCardInformation";
            public static final String Goto_BankList = P + "Goto_BankList";
            public static final String Goto_MyCard = P + "Goto_MyCard";
        }

        public static class InputPaymentPassword {
            private static final String P = MyCard.P + "InputPaymentPassword.";
            public static final String Right = P + "Right";
            public static final String Wrong = P + "Wrong";
        }

        public static class SetUpPaymentPassword {
            private static final String P = MyCard.P + "SetUpPaymentPassword.";
            public static final String Goto_ConfirmPaymentPassword = P + "Goto_ConfirmPaymentPassword";
            public static final String Goto_MyCard = P + "Goto_MyCard";
            public static final String Goto_SetUpPaymentPassword = P + "Goto_SetUpPaymentPassword";
        }
    }

    public static class Recharge {
        private static final String P = MY_ACCOUNT + "Recharge.";

        /**
         * The same leaf names recur under different parents. Recharge.AddCard.Goto_BankList and
         * MyCard.AddCard.Goto_BankList are different strings, so choose the constant by page path,
         * not by name.
         */
        public static class AddCard {
            private static final String P = Recharge.P + "AddCard.";
            public static final String Goto_AddCardInformation = P + "Goto_AddCardInformation";
            public static final String Goto_BankList = P + "Goto_BankList";
            public static final String Goto_InputCaptcha = P + "Goto_InputCaptcha";
            public static final String Goto_MyAccount = P + "Goto_MyAccount";
            public static final String RegetCaptcha = P + "RegetCaptcha";
            public static final String WrongCaptcha = P + "WrongCaptcha";
        }

        public static class InputPaymentPassword {
            private static final String P = Recharge.P + "InputPaymentPassword.";
            public static final String Goto_InputPaymentPassword = P + "Goto_InputPaymentPassword";
            public static final String RegetCaptcha = P + "RegetCaptcha";
            public static final String WrongCaptcha = P + "WrongCaptcha";

            public static class MyCard {
                /**
                 * This gives the deepest prefix,
                 * "me.MyAccount.Recharge.InputPaymentPassword.MyCard.".
                 */
                private static final String P = InputPaymentPassword.P + "MyCard.";
                public static final String Goto_AddCard = P + "Goto_AddCard";
                public static final String Goto_InputPaymentPassword = P + "Goto_InputPaymentPassword";

                public static class AddCard {
                    /**
                     * For example, Goto_MyCard here is
                     * "me.MyAccount.Recharge.InputPaymentPassword.MyCard.AddCard.Goto_MyCard".
                     */
                    private static final String P = MyCard.P + "AddCard.";
                    public static final String Goto_AddCardInformation = P + "Goto_AddCardInformation";
                    public static final String Goto_BankList = P + "Goto_BankList";
                    public static final String Goto_MyCard = P + "Goto_MyCard";
                }
            }
        }
    }

    /**
     * This class is separate from MyCard.SetUpPaymentPassword. Its prefix is
     * "me.MyAccount.SetUpPaymentPassword.", not "me.MyAccount.MyCard.SetUpPaymentPassword.".
     */
    public static class SetUpPaymentPassword {
        private static final String P = MY_ACCOUNT + "SetUpPaymentPassword.";
        public static final String Goto_ConfirmPaymentPassword = P + "Goto_ConfirmPaymentPassword";
        public static final String Goto_Recharge = P + "Goto_Recharge";
        public static final String Goto_SetUpPaymentPassword = P + "Goto_SetUpPaymentPassword";

        public static class AddCard {
            private static final String P = SetUpPaymentPassword.P + "AddCard.";
            public static final String Goto_AddCardInformation = P + "Goto_AddCardInformation";
            public static final String Goto_BankList = P + "Goto_BankList";
            public static final String Goto_InputCaptcha = P + "Goto_InputCaptcha";
            public static final String Goto_MyAccount = P + "Goto_MyAccount";
            public static final String WrongCaptcha = P + "WrongCaptcha";
        }
    }
}
