// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots sent on change, and menu buttons.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<Integer> sentData = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    /**
     * An index past every data slot is ignored here, whereas Minecraft's lookup throws.
     */
    public void setData(int index, int value) {
        for (ContainerData data : dataSlots) {
            if (index < data.m_6499_()) {
                data.m_8050_(index, value);
                return;
            }
            index -= data.m_6499_();
        }
    }

    // Sends each data slot whose value changed since the last call to the client's copy of this menu.
    public void broadcastChanges(AbstractContainerMenu remote) {
        // Slot contents are not compared here; Minecraft's broadcastChanges also sends changed
        // items and takes no menu argument.
        int flat = 0;
        for (ContainerData data : dataSlots) {
            for (int index = 0; index < data.m_6499_(); index++, flat++) {
                int value = data.m_6413_(index);
                if (flat >= sentData.size()) {
                    sentData.add(null);
                }
                if (!Integer.valueOf(value).equals(sentData.get(flat))) {
                    sentData.set(flat, value);
                    remote.setData(flat, value);
                }
            }
        }
    }
}
