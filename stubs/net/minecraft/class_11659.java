// Stand-in for Minecraft's OrderedRenderCommandQueue (class_11659): also takes name labels (the runner may implement it to print).
package net.minecraft;

public interface class_11659 extends class_11785 {
    void method_73482(class_4587 matrices, class_243 nameLabelPos, int y, class_2561 label, boolean notSneaking, int light,
                      double squaredDistanceToCamera, class_12075 cameraState);
}
