// Stand-in for Minecraft's VertexConsumerProvider (class_4597): hands out a vertex consumer per render layer (no-op ones here).
package net.minecraft;

public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    /** The game's immediate provider; this one gives consumers that drop every vertex. */
    class class_4598 implements class_4597 {
        @Override
        public class_4588 method_73477(class_1921 layer) {
            return NoOpConsumer.INSTANCE;
        }
    }

    /** Stand-in only: a consumer that drops every vertex. */
    final class NoOpConsumer implements class_4588 {
        static final NoOpConsumer INSTANCE = new NoOpConsumer();

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            return this;
        }

        @Override
        public class_4588 method_22917(int u, int v) {
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            return this;
        }
    }
}
