// Stand-in for Minecraft's LevelRenderer: a filled box becomes its two corners, moved by the pose.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class LevelRenderer {
    public static void addChainedFilledBoxVertices(PoseStack poseStack, VertexConsumer consumer,
            double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
            float red, float green, float blue, float alpha) {
        // Two translated corners, not Minecraft's full transformed box.
        double[] t = poseStack.last();
        consumer.addVertex((float) (minX + t[0]), (float) (minY + t[1]), (float) (minZ + t[2])).setColor(red, green, blue, alpha);
        consumer.addVertex((float) (maxX + t[0]), (float) (maxY + t[1]), (float) (maxZ + t[2])).setColor(red, green, blue, alpha);
    }
}
