/*
 * Block item for solar panels that adds three tooltip lines after the superclass's own: generation
 * per tick, buffer size, and output voltage with base and overdrive amperage. All of these are
 * read from the tier matched to this item's block.
 */
package com.bellefen.items;

import com.bellefen.SolarPanelTier;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public class SolarPanelBlockItem extends BlockItem {
    public SolarPanelBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        // The tier is looked up from the block returned by m_40614_, so one item class serves
        // every panel tier.
        SolarPanelTier tier = SolarPanelTier.fromBlock(this.m_40614_());
        tooltip.add(Component.m_237110_(
                "tooltip.bellefen.solar_panel.eu_per_tick",
                tier.generationPerTick()
        ));
        tooltip.add(Component.m_237110_(
                "tooltip.bellefen.solar_panel.buffer",
                tier.buffer()
        ));
        // The output key takes three arguments in this order: voltage, base amperage, then
        // overdrive amperage.
        tooltip.add(Component.m_237110_(
                "tooltip.bellefen.solar_panel.output",
                tier.outputVoltage(),
                tier.baseOutputAmperage(),
                tier.overdriveOutputAmperage()
        ));
    }
}
